-- Offers per language; offer_categories links an offer to a category (with the category's name).
CREATE TABLE IF NOT EXISTS offers (id INTEGER, lang TEXT, name TEXT, short_description TEXT, long_description TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS offer_categories (id INTEGER, offer_id INTEGER, lang TEXT, name TEXT, PRIMARY KEY (id, offer_id, lang));
