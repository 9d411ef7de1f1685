CREATE TABLE IF NOT EXISTS organizers (id INTEGER, lang TEXT, name TEXT, phone TEXT, email TEXT, PRIMARY KEY (id, lang));
