-- Sights (per language), their gadgets (e.g. name "stamp", value radius in metres), categories, cities and regions.
CREATE TABLE IF NOT EXISTS sights (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, latitude REAL, longitude REAL, category_id INTEGER, city_id INTEGER, region_id INTEGER, thumbnail TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS sight_gadgets (sight_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT, PRIMARY KEY (sight_id, name));
CREATE TABLE IF NOT EXISTS sight_categories (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, file_id TEXT, gps_id TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS sight_cities (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE IF NOT EXISTS regions (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, PRIMARY KEY (id, lang));
