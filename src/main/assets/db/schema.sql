-- The viewer's own tables. Contents have one row per id and language; content_links (language
-- independent) give a list page's children in position order.
CREATE TABLE IF NOT EXISTS contents (id INTEGER NOT NULL, lang TEXT NOT NULL, type INTEGER NOT NULL, title TEXT NOT NULL DEFAULT '',
    content_start TEXT NOT NULL DEFAULT '', content_end TEXT NOT NULL DEFAULT '', next_page INTEGER NOT NULL DEFAULT 0,
    audio_id INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS content_links (parent_id INTEGER NOT NULL, child_id INTEGER NOT NULL, position INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (parent_id, child_id));
-- One row per project and language; rss_url is relative to the server or absolute.
CREATE TABLE IF NOT EXISTS projects (id INTEGER NOT NULL, lang TEXT NOT NULL, name TEXT, help_page INTEGER NOT NULL DEFAULT 0,
    is_default INTEGER NOT NULL DEFAULT 0, rss_url TEXT, collect_rss INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (id, lang));
CREATE TABLE IF NOT EXISTS project_params (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE IF NOT EXISTS gps_coordinates (content_id INTEGER NOT NULL, gps_lat REAL NOT NULL, gps_lng REAL NOT NULL);
-- Dropped and created again by RssFeedItemsDAO at each start (same statement there).
CREATE TABLE IF NOT EXISTS rss_feed_items (link TEXT NOT NULL, pub_date INTEGER NOT NULL, lang TEXT NOT NULL, project_id INTEGER NOT NULL DEFAULT 0, title TEXT, description TEXT, organizer TEXT, img_path TEXT, PRIMARY KEY (link, pub_date, lang));
