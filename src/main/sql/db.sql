-- The database the app copies from its assets on first run (DbHelper): the tables it reads and
-- does not create. src/main/assets/db.sqlite is made from this file with
--   rm -f src/main/assets/db.sqlite && sqlite3 src/main/assets/db.sqlite < src/main/sql/db.sql
PRAGMA page_size = 1024;

-- Cached server answers (DbManager.saveCache/getCache) and package downloads, as DbHelper makes
-- them when there is no copy; t_book_down also keeps the download time ModelPkgDown writes.
CREATE TABLE t_cache (c_key varchar(200) PRIMARY KEY, c_value text,
  c_utime datetime DEFAULT (datetime('now','localtime')), c_ctime datetime DEFAULT (datetime('now','localtime')));
CREATE TABLE t_book_down (c_id varchar(200) PRIMARY KEY, c_json text,
  c_utime datetime DEFAULT (datetime('now','localtime')), c_ctime datetime DEFAULT (datetime('now','localtime')),
  title text, ver text, down_state integer, downtime text);

-- Categories and statements of packages kept in the database (ModelDbCat, ModelDbVoice).
CREATE TABLE cat (uId varchar(200) PRIMARY KEY, parentId varchar(200), name text, iconLen text,
  icon blob, selIcon blob, selIconLen text, lanId text);
CREATE TABLE voice (c_id varchar(200) PRIMARY KEY, parentId varchar(200), c_pkgid text, c_catid text,
  c_subcatid text, c_text_from text, c_text_to text, c_voicebyte blob, c_mp3path text,
  c_userold integer DEFAULT 0, favtime text);

-- Favourite statements, with the time they were added in milliseconds, and searched statements.
CREATE TABLE t_fav (c_id varchar(200) PRIMARY KEY, c_pkgid text, c_catid text, c_subcatid text,
  c_text_from text, c_text_to text, c_voicebyte blob, c_mp3path text, c_userold integer DEFAULT 0,
  favtime text);
CREATE TABLE t_search_history (c_id varchar(200), c_pkgid text, c_catid text, c_subcatid text,
  c_text_from text, c_text_to text, c_voicebyte blob, c_mp3path text, c_userold integer DEFAULT 0,
  favtime text);
