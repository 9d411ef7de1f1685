-- National values per language; galleries is a JSON array of image URLs.
CREATE TABLE IF NOT EXISTS national_values (id INTEGER, lang TEXT, name TEXT, category_id INTEGER, city TEXT, address TEXT, location_description TEXT, long_description TEXT, galleries TEXT, database_name TEXT, database_url TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS national_value_categories (id INTEGER, lang TEXT, name TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS national_value_stores (id INTEGER, lang TEXT, name TEXT, PRIMARY KEY (id, lang));
