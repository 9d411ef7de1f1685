-- Events: ids are unique over the languages; instances keep their start and end in millis
-- (no end for an indefinite event); params keep the event's details as JSON text.
CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY, lang TEXT, title TEXT, location TEXT, latitude REAL, longitude REAL);
CREATE TABLE IF NOT EXISTS event_instances (id INTEGER PRIMARY KEY, event_id INTEGER, start_date INTEGER, end_date INTEGER);
CREATE TABLE IF NOT EXISTS event_params (event_id INTEGER PRIMARY KEY, params TEXT, parent_id INTEGER, highlighted INTEGER);
CREATE TABLE IF NOT EXISTS event_images (event_id INTEGER, url TEXT);
CREATE TABLE IF NOT EXISTS event_categories (id INTEGER, lang TEXT, name TEXT, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS event_to_category (event_id INTEGER, category_id INTEGER, PRIMARY KEY (event_id, category_id));
CREATE TABLE IF NOT EXISTS event_cities (id INTEGER PRIMARY KEY, name TEXT);
