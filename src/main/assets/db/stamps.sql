-- Stamps collected on the device (e.g. object_type "sight", type "gps_stamp").
CREATE TABLE IF NOT EXISTS stamp_entries (id INTEGER PRIMARY KEY AUTOINCREMENT, object_type TEXT NOT NULL, object_id INTEGER NOT NULL, type TEXT NOT NULL, created_at TEXT NOT NULL, race_id INTEGER NOT NULL DEFAULT 0);
