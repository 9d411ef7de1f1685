-- The zoo's starting pages in "hu" and "en" (same ids in both), the list item and full page
-- templates, the project and its params. Content types: 1 content, 2 list, 3 about, 4 event list,
-- 5 offers, 6 games, 7 RSS list, 8 home with highlighted events and offers, 9 dynamic list.
INSERT INTO contents (id, lang, type, title, content_start, content_end) VALUES
(1, 'hu', 8, 'Szegedi Vadaspark', '<h1>Szegedi Vadaspark</h1><!-- PH_IMAGE_GALLERY_PH --><!-- PH_KIEMELT_ESEMENY_KARTYAK_PH --><ul class="menu"><li onclick="MyPlugin.linkMe(''2'')">A parkról</li><li onclick="MyPlugin.linkMe(''3'')">Állatok</li><li onclick="MyPlugin.linkMe(''9'')">Látnivalók</li><li onclick="MyPlugin.linkMe(''5'')">Események</li><li onclick="MyPlugin.linkMe(''6'')">Ajánlatok</li><li onclick="MyPlugin.linkMe(''7'')">Játékok</li><li onclick="MyPlugin.linkMe(''8'')">Hírek</li><li onclick="MyPlugin.linkMe(''4'')">Névjegy</li></ul><!-- PH_KIEMELT_AJANLAT_KARTYAK_PH -->', ''),
(1, 'en', 8, 'Szeged Zoo', '<h1>Szeged Zoo</h1><!-- PH_IMAGE_GALLERY_PH --><!-- PH_KIEMELT_ESEMENY_KARTYAK_PH --><ul class="menu"><li onclick="MyPlugin.linkMe(''2'')">About the park</li><li onclick="MyPlugin.linkMe(''3'')">Animals</li><li onclick="MyPlugin.linkMe(''9'')">Sights</li><li onclick="MyPlugin.linkMe(''5'')">Events</li><li onclick="MyPlugin.linkMe(''6'')">Offers</li><li onclick="MyPlugin.linkMe(''7'')">Games</li><li onclick="MyPlugin.linkMe(''8'')">News</li><li onclick="MyPlugin.linkMe(''4'')">About</li></ul><!-- PH_KIEMELT_AJANLAT_KARTYAK_PH -->', ''),
(2, 'hu', 1, 'A parkról', '<h1>A parkról</h1><p>Üdvözöljük a Szegedi Vadasparkban!</p><div class="navigation"><div class="nav_row"><div onclick="playAudio();" class="play" id="play"></div></div></div>', ''),
(2, 'en', 1, 'About the park', '<h1>About the park</h1><p>Welcome to Szeged Zoo!</p><div class="navigation"><div class="nav_row"><div onclick="playAudio();" class="play" id="play"></div></div></div>', ''),
(3, 'hu', 2, 'Állatok', '<h1>Állatok</h1><div class="ordering"><a class="legkozelebb-gomb">Legközelebb</a></div><ul class="list">', '</ul>'),
(3, 'en', 2, 'Animals', '<h1>Animals</h1><div class="ordering"><a class="legkozelebb-gomb">Nearest</a></div><ul class="list">', '</ul>'),
(4, 'hu', 3, 'Névjegy', '<h1>Névjegy</h1><p>Szegedi Vadaspark</p><p class="version"><!-- PH_VERSION_PH --></p>', ''),
(4, 'en', 3, 'About', '<h1>About</h1><p>Szeged Zoo</p><p class="version"><!-- PH_VERSION_PH --></p>', ''),
(5, 'hu', 4, 'Események', '<h1>Események</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a><a class="varosok-gomb">Városok</a></div><ul class="list">', '</ul>'),
(5, 'en', 4, 'Events', '<h1>Events</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a><a class="varosok-gomb">Cities</a></div><ul class="list">', '</ul>'),
(6, 'hu', 5, 'Ajánlatok', '<h1>Ajánlatok</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a></div><ul class="list">', '</ul>'),
(6, 'en', 5, 'Offers', '<h1>Offers</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a></div><ul class="list">', '</ul>'),
(7, 'hu', 6, 'Játékok', '<h1>Játékok</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a></div><ul class="list">', '</ul>'),
(7, 'en', 6, 'Games', '<h1>Games</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a></div><ul class="list">', '</ul>'),
(8, 'hu', 7, 'Hírek', '<h1>Hírek</h1><ul class="list">', '</ul>'),
(8, 'en', 7, 'News', '<h1>News</h1><ul class="list">', '</ul>'),
(9, 'hu', 9, 'Látnivalók', '<h1>Látnivalók</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a><a class="varosok-gomb">Városok</a></div><ul class="list">', '</ul>'),
(9, 'en', 9, 'Sights', '<h1>Sights</h1><div class="ordering"><a class="abc-sorrend-gomb">ABC</a><a class="varosok-gomb">Cities</a></div><ul class="list">', '</ul>'),
(23, 'hu', 1, 'Ajánlat', '<h1>Ajánlat</h1>', ''),
(23, 'en', 1, 'Offer', '<h1>Offer</h1>', ''),
(24, 'hu', 1, 'Látnivaló', '<h1>Látnivaló</h1>', ''),
(24, 'en', 1, 'Sight', '<h1>Sight</h1>', ''),
(25, 'hu', 1, 'Túra', '<h1>Túra</h1>', ''),
(25, 'en', 1, 'Tour', '<h1>Tour</h1>', '');

-- Templates (the same markup in both languages): 20 list item, 21 full page (RSS item and game),
-- 22 event page, 26 national value page.
INSERT INTO contents (id, lang, type, content_start) VALUES
(20, 'hu', 1, '<li><div class="image"><!-- PH_GAME_IMAGE_PH --><!-- PH_BR_IMAGE_PH --></div><div class="content"><h1><!-- PH_TITLE_PH --><!-- PH_GAME_TITLE_PH --><!-- PH_BR_TITLE_PH --></h1><div class="date"><!-- PH_DATE_PH --></div><div class="location"><!-- PH_LOCATION_PH --> <!-- PH_ADDRESS_PH --></div><div class="description"><!-- PH_SHORT_DESCRIPTION_PH --><!-- PH_GAME_SHORT_DESC_PH --><!-- PH_BR_DESC_PH --><!-- PH_DESCRIPTION_PH --></div><div class="organizer"><!-- PH_ORGANIZER_PH --></div><div class="link"><!-- PH_LINK_PH --></div><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span></div></li>'),
(21, 'hu', 1, '<div class="page"><div class="image"><!-- PH_GAME_IMAGE_PH --></div><h1><!-- PH_TITLE_PH --><!-- PH_GAME_TITLE_PH --></h1><div class="date"><!-- PH_DATE_PH --></div><div class="organizer"><!-- PH_ORGANIZER_PH --></div><div class="description"><!-- PH_DESCRIPTION_PH --><!-- PH_GAME_LONG_DESC_PH --></div><div class="link"><!-- PH_LINK_PH --></div><!-- PH_BLOCK_UPDATE_PH --><div class="buttons"><!-- PH_BUTTONS_GAME_DOWNLOAD_PH --><!-- PH_BUTTONS_NEW_GAME_PH --><!-- PH_BUTTONS_HIGHSCORE_PH --><!-- PH_BUTTONS_GAME_DELETE_PH --><!-- PH_BUTTONS_HELP_GPX_PH --></div><ul class="difficulty list"><!-- PH_DIFFICULTY_ITEM_PH --></ul></div>'),
(22, 'hu', 1, '<div class="page"><div class="category"><!-- PH_CATEGORY_PH --></div><h1><!-- PH_TITLE_PH --></h1><div class="parent"><!-- PH_PARENT_PH --></div><div class="children"><!-- PH_CHILDREN_PH --></div><div class="date"><!-- PH_EVENT_START_PH --><!-- PH_EVENT_END_PH --></div><div class="location"><!-- PH_LOCATION_PH --></div><!-- PH_LIST_RECURRANCES_PH --><div class="buttons"><div class="round gallery button"><!-- PH_BUTTONS_IMAGES_PH --></div><!-- PH_BUTTONS_DIRECTIONS_PH --></div><div class="description"><!-- PH_DESCRIPTION_PH --></div><ul class="contact"><li class="item address"><div class="icon"></div><div class="content"><!-- PH_CONTACT_ADDRESS_PH --></div></li><!-- PH_CONTACT_PHONE_PH --><!-- PH_CONTACT_EMAIL_PH --><!-- PH_CONTACT_WEB_PH --></ul><!-- PH_BLOCK_FACEBOOK_PH --><!-- PH_BLOCK_FACEBOOK-EVENT_PH --><!-- PH_BLOCK_INSTAGRAM_PH --><!-- PH_BLOCK_YOUTUBE_PH --><!-- PH_BLOCK_TICKET_PH --></div>'),
(26, 'hu', 1, '<div class="page"><div class="category"><!-- PH_CATEGORY_PH --></div><h1><!-- PH_TITLE_PH --></h1><div class="location"><!-- PH_LOCATION_PH --></div><div class="buttons"><div class="round gallery button"><!-- PH_BUTTONS_IMAGES_PH --></div><!-- PH_BUTTONS_DIRECTIONS_PH --><a class="kedvencek-gomb off"></a><a class="ertekeles-gomb off"></a></div><div class="description"><!-- PH_DESCRIPTION_PH --></div><ul class="contact"><li class="item address"><div class="icon"></div><div class="content"><!-- PH_CONTACT_ADDRESS_PH --></div></li></ul><!-- PH_DATABASE_PH --></div>');
INSERT INTO contents (id, lang, type, content_start) SELECT id, 'en', type, content_start FROM contents WHERE lang = 'hu' AND id IN (20, 21, 22, 26);

-- List items of the animal list (3) and the sights' dynamic list (9); each opens page 2.
INSERT INTO contents (id, lang, type, title, content_start, next_page) VALUES
(31, 'hu', 1, 'Oroszlán', '<li onclick="MyPlugin.linkMe(''2'')"><h1>Oroszlán</h1><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span><span class="ertekeles-gomb off"></span></li>', 2),
(31, 'en', 1, 'Lion', '<li onclick="MyPlugin.linkMe(''2'')"><h1>Lion</h1><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span><span class="ertekeles-gomb off"></span></li>', 2),
(32, 'hu', 1, 'Zsiráf', '<li onclick="MyPlugin.linkMe(''2'')"><h1>Zsiráf</h1><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span><span class="ertekeles-gomb off"></span></li>', 2),
(32, 'en', 1, 'Giraffe', '<li onclick="MyPlugin.linkMe(''2'')"><h1>Giraffe</h1><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span><span class="ertekeles-gomb off"></span></li>', 2),
(33, 'hu', 1, 'Pingvin', '<li onclick="MyPlugin.linkMe(''2'')"><h1>Pingvin</h1><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span><span class="ertekeles-gomb off"></span></li>', 2),
(33, 'en', 1, 'Penguin', '<li onclick="MyPlugin.linkMe(''2'')"><h1>Penguin</h1><span class="distance_hide">@DISTANCE@</span><span class="kedvencek-gomb off"></span><span class="ertekeles-gomb off"></span></li>', 2);
INSERT INTO content_links (parent_id, child_id, position) VALUES (3, 31, 1), (3, 32, 2), (3, 33, 3), (9, 31, 1), (9, 32, 2), (9, 33, 3);
INSERT INTO gps_coordinates (content_id, gps_lat, gps_lng) VALUES (31, 46.2265, 20.1075), (32, 46.2280, 20.1100), (33, 46.2400, 20.1300);

INSERT INTO projects (id, lang, name, help_page, is_default, rss_url, collect_rss) VALUES
(1, 'hu', 'Szegedi Vadaspark', 4, 1, 'files/rss/zoo.xml', 1),
(1, 'en', 'Szeged Zoo', 4, 1, 'files/rss/zoo.xml', 1);
INSERT INTO project_params (name, value) VALUES
('first_page', '1'), ('event_page', '22'), ('offer_page', '23'), ('sight_page', '24'), ('tour_page', '25'),
('list_item_page', '20'), ('full_page', '21'), ('latnivalok_alap_rendezes', '9'), ('esemenyek_alap_rendezes', '5'),
('esemenyek_dinamikus_listalap', '5'), ('highlighted_event_category', '1'), ('highlighted_offer_category', '1');
