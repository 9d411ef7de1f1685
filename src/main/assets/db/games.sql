-- Games per language; levels, items and tasks hold the parsed pack as serialized Java lists (GameDAO).
CREATE TABLE IF NOT EXISTS games (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, short_description TEXT,
    long_description TEXT, updated_at TEXT, has_update INTEGER NOT NULL DEFAULT 0, map_file TEXT,
    levels BLOB, items BLOB, tasks BLOB, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS game_types (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, PRIMARY KEY (id, lang));
