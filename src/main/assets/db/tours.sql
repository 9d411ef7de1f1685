-- Tours (per language), the stops read from their packs, tour categories and cities.
CREATE TABLE IF NOT EXISTS tours (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, zip_file TEXT, category_id INTEGER, city_id INTEGER, has_update INTEGER NOT NULL DEFAULT 0, downloaded INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS tour_stops (tour_id INTEGER NOT NULL, lang TEXT NOT NULL, sort_order INTEGER NOT NULL, sight_id INTEGER NOT NULL, PRIMARY KEY (tour_id, lang, sort_order));
CREATE TABLE IF NOT EXISTS tour_categories (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS tour_cities (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, PRIMARY KEY (id, lang));
