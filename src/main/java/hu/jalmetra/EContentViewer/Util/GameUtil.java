/*
 * Imports a downloaded game pack from JSON files in the game's directory into the Game record held
 * by GameDAO, and keeps per-level progress states and named results in Prefs. processGamePack
 * reads game_<id>.json, and processGameJson merges levels, items and the map file into the stored
 * Game and updates it. processTasks then reads game_<id>_game_tasks.json, builds one GameTask per
 * entry with task items chosen by its game type, attaches them to the same Game object and updates
 * the record again. The state and save methods reload their lists from Prefs on every call and
 * write the whole list back after a change. Numeric JSON fields arrive as strings and go through
 * getInt or getDouble, which turn null or unparsable text into zero.
 */
package hu.jalmetra.EContentViewer.Util;

import android.util.Log;
import android.util.Pair;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameItem;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Bean.Game.GameTask;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemCrossWord;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemHangman;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemLetterShuffle;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemMemory;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemOrder;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemQuiz;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemScratch;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemSlider;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemTypeQuiz;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemWordSearch;
import hu.jalmetra.EContentViewer.Bean.Game.TaskItemYesNoQuiz;
import hu.jalmetra.EContentViewer.Bean.ImageGallery;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Bean.Answer;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no game data of its own; the shared instance only groups the parsing and Prefs helpers,
 * and all persistent data lives in GameDAO and Prefs.
 */
public class GameUtil {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GameUtil instance;

    private final static String TAG = "GameUtil";

    /**
     * Returns the shared instance, creating it when no instance exists yet.
     */
    public static GameUtil getInstance() {
        if (instance == null) {
            instance = new GameUtil();
        }
        return instance;
    }

    /**
     * Imports one game pack for a language and returns the resulting Game. The two steps must run
     * in this order: processGameJson loads the Game from GameDAO and fills in levels and items,
     * and processTasks then adds tasks to that same object and updates the record again. For
     * gameId 7 the files read are <gameDir>/game_7.json and then <gameDir>/game_7_game_tasks.json.
     */
    public Game processGamePack(int gameId, String lang) {

        File gameDir = new File(ApplicationContext.getGameDir(gameId));

        // Concatenating a File with a String uses the File's path text, so this yields
        // <gameDir>/game_<id>.json.
        File gameFile = new File(gameDir + File.separator + "game_" + gameId + ".json");

        // null when the file is missing or cannot be read, because getFileContent catches every
        // exception.
        String jsonStr = getFileContent(gameFile);

        Game game = processGameJson(jsonStr, gameId, lang);

        processTasks(game);

        return game;
    }

    /**
     * Merges the game JSON into the record stored for gameId and lang, then persists it. The DAO
     * update comes only after every field has parsed, so a JSONException anywhere (such as a
     * missing required key) skips the update and returns the Game with only the fields set before
     * the failure.
     */
    private Game processGameJson(String jsonStr, int gameId, String lang) {

        // The stored record is the base; JSON values overwrite its levels, items and map file, and
        // its other fields stay as stored.
        Game game = GameDAO.getInstance(ApplicationContext.getAppContext()).selectByIdAndLang(gameId, lang);
        // A missing or unreadable game file (the pack was not downloaded) leaves the game as stored.
        if (jsonStr == null)
            return game;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            //process game levels
            List<GameLevel> levels = new ArrayList<>();
            // getJSONArray throws when the key is missing, which aborts the whole merge through
            // the outer catch.
            JSONArray levelsJsonArray = jsonObject.getJSONArray("gamelevels");
            for (int i = 0; i < levelsJsonArray.length(); i++) {
                JSONObject levelJSONObject = levelsJsonArray.getJSONObject(i);
                // getString returns the text of a JSON number as well as of a string, so ids work
                // in either form; getInt maps unparsable text to 0.
                int levelId = getInt(levelJSONObject.getString("id"));
                int levelSortOrder = getInt(levelJSONObject.getString("sort_order"));
                String levelName = levelJSONObject.getString("name");
                GameLevel gameLevel = new GameLevel(levelId, levelSortOrder, levelName);
                JSONArray messagesJsonArray = levelJSONObject.getJSONArray("messages");
                List<GameLevel.Message> messages = new ArrayList<>();
                // Each message carries a score band, score_from to score_to, with the text for
                // that band.
                for (int j=0;j<messagesJsonArray.length();j++) {
                    JSONObject messageJSONObject = messagesJsonArray.getJSONObject(j);
                    GameLevel.Message message = new GameLevel.Message();
                    message.from = getInt(messageJSONObject.getString("score_from"));
                    message.to = getInt(messageJSONObject.getString("score_to"));
                    message.message = messageJSONObject.getString("message");
                    messages.add(message);
                }
                // Levels keep the JSON order; sort_order is only stored on each level.
                gameLevel.setMessages(messages);
                levels.add(gameLevel);
            }
            game.setLevels(levels);


            //process game items
            JSONArray gameItemsJsonArray = jsonObject.getJSONArray("game_items");
            List<GameItem> gameItems = new ArrayList<>();
            // Each game item is built from scratch, so items stored earlier in the record are
            // replaced by this list rather than merged.
            for (int i = 0; i < gameItemsJsonArray.length(); i++) {
                JSONObject gameItemJSONObject = gameItemsJsonArray.getJSONObject(i);
                GameItem gameItem = new GameItem();
                gameItem.setId(getInt(gameItemJSONObject.getString("id")));
                gameItem.setGameId(gameId);
                gameItem.setOrder(getInt(gameItemJSONObject.getString("sort_order")));
                gameItem.setName(gameItemJSONObject.getString("name"));
                gameItem.setTypeId(getInt(gameItemJSONObject.getString("type_id")));
                gameItem.setShortDescription(gameItemJSONObject.getString("short_description"));
                gameItem.setLongDescription(gameItemJSONObject.getString("long_description"));
                gameItem.setLongDescriptionHTML(gameItemJSONObject.getString("long_description_html"));
                // Bad or missing latitude and longitude become 0.0 through getDouble.
                gameItem.setLatitude(getDouble(gameItemJSONObject.getString("latitude")));
                gameItem.setLongitude(getDouble(gameItemJSONObject.getString("longitude")));
                gameItem.setShapeType(getInt(gameItemJSONObject.getString("shape_type")));

                JSONArray gadgetsJsonArray = gameItemJSONObject.getJSONArray("gadgets");
                // Only the value of the first gadget is used as the QR code; with an empty gadgets
                // array the QR code is left unset.
                if (gadgetsJsonArray.length() > 0) {
                    String qrCode = gadgetsJsonArray.getJSONObject(0).getString("value");
                    gameItem.setQrCode(qrCode);
                }

                // A separate try so that a malformed coordinates value skips only this item's
                // coordinates instead of aborting the whole game merge.
                try {
                    // The coordinates field is itself a string that holds a JSON array, so it is
                    // parsed a second time here.
                    String coordinatesStr = gameItemJSONObject.getString("coordinates");
                    JSONArray coordinatesArr = new JSONArray(coordinatesStr);
                    List<Double> coordinates = new ArrayList<>();
                    for (int j = 0; j < coordinatesArr.length(); j++) {
                        coordinates.add(getDouble(coordinatesArr.getString(j)));
                    }

                    // Pairs consecutive values into points: [47.5, 19.0, 47.6, 19.1] gives (47.5,
                    // 19.0) and (47.6, 19.1). A pair is added only at an odd index, so an odd
                    // trailing value is dropped.
                    List<Pair<Double, Double>> pairs = new ArrayList<>();
                    // first and second live outside the loop because each pair spans two
                    // iterations.
                    double first = 0;
                    double second = 0;
                    for (int k = 0; k < coordinates.size(); k++) {
                        if (k % 2 == 0) {
                            first = coordinates.get(k);
                        } else {
                            second = coordinates.get(k);
                            pairs.add(new Pair<>(first, second));
                        }
                    }
                    gameItem.setCoordinates(pairs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // params is kept as raw text and not parsed here.
                gameItem.setParams(gameItemJSONObject.getString("params"));


                JSONArray galleriesJsonArray = gameItemJSONObject.getJSONArray("image_gallery");
                List<ImageGallery> galleries = new ArrayList<>();
                for (int k = 0; k < galleriesJsonArray.length(); k++) {
                    JSONObject galleryJSONObject = galleriesJsonArray.getJSONObject(k);
                    ImageGallery imageGallery = new ImageGallery();
                    imageGallery.setName(galleryJSONObject.getString("name"));
                    imageGallery.setDescription(galleryJSONObject.getString("description"));
                    // Gallery images sit in a per-item folder, e.g. item 12 with file a.jpg
                    // resolves to <gameDir>/game_item_12/a.jpg.
                    imageGallery.setPath(ApplicationContext.getGameDir(gameId) + File.separator + "game_item_" + gameItem.getId() + File.separator + galleryJSONObject.getString("file"));
                    galleries.add(imageGallery);
                }

                gameItem.setGalleries(galleries);

                JSONArray gameTasksJsonArray = gameItemJSONObject.getJSONArray("game_tasks");

                List<GameItem.TaskToLevel> taskToLevels = new ArrayList<>();

                // Each entry links this item to a task for a given level, together with that
                // task's game type. processTasks matches gameTaskId against GameTask ids.
                for (int j = 0; j < gameTasksJsonArray.length(); j++) {
                    JSONObject taskToLevelJSONObject = gameTasksJsonArray.getJSONObject(j);

                    GameItem.TaskToLevel taskToLevel = new GameItem.TaskToLevel();
                    taskToLevel.gameLevelId = getInt(taskToLevelJSONObject.getString("gamelevel_id"));
                    taskToLevel.gameTaskId = getInt(taskToLevelJSONObject.getString("game_task_id"));
                    taskToLevel.gameType = getInt(taskToLevelJSONObject.getString("game_type"));
                    taskToLevels.add(taskToLevel);
                }

                gameItem.setTaskToLevels(taskToLevels);

                gameItems.add(gameItem);
            }

            game.setItems(gameItems);

            // getString throws when map_file is missing, which also skips the DAO update below.
            game.setMapFile(jsonObject.getString("map_file"));

            // The first of two updates; processTasks writes the same Game again after adding
            // tasks.
            GameDAO.getInstance(ApplicationContext.getAppContext()).update(game);


        } catch (JSONException e) {
            // The exception is only printed, and the partly filled Game is still returned and
            // passed on to processTasks.
            e.printStackTrace();
        }
        return game;
    }

    /**
     * Reads the task file, a top-level JSON array of tasks, builds the typed items of each task,
     * sets the list on the game and persists it. A JSONException from a required key aborts the
     * remaining tasks, and nothing is stored.
     */
    private void processTasks(Game game) {
        File gameDir = new File(ApplicationContext.getGameDir(game.getId()));

        File gameTasksFile = new File(gameDir + File.separator + "game_" + game.getId() + "_game_tasks.json");

        String jsonStr = getFileContent(gameTasksFile);
        // A missing or unreadable task file leaves the game without tasks.
        if (jsonStr == null)
            return;
        // Logs the entire task JSON at debug level.
        Log.d(TAG, jsonStr);
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);

            List<GameTask> gameTasks = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                GameTask gameTask = new GameTask();
                // Uses the game_task_id key, the same value stored in TaskToLevel.gameTaskId, so
                // tasks and item links share ids.
                gameTask.setId(getInt(jsonObject.getString("game_task_id")));
                gameTask.setGameType(getInt(jsonObject.getString("game_type")));
                // time is optional: a missing key throws JSONException, which is swallowed and
                // leaves the GameTask's default.
                try {
                    gameTask.setTime(getInt(jsonObject.getString("time")));
                } catch (JSONException exc) {

                }

                // score is optional in the same way as time.
                try {
                    String score = jsonObject.getString("score");
                    gameTask.setScore(getInt(score));
                } catch (JSONException e) {
                }

                // A raw List because the element class depends on the task's game type; all items
                // of one task are built by the same branch.
                List taskItems = new ArrayList<>();

                JSONArray taskItemsJSONArray = jsonObject.getJSONArray("items");
                // Each item is built by the branch that matches the task's game type. For a type
                // outside 1–7, 9, 11, 12, 13 and 15 no branch matches, and the task ends up with
                // an empty item list.
                for (int j = 0; j < taskItemsJSONArray.length(); j++) {
                    JSONObject taskItemJSONObject = taskItemsJSONArray.getJSONObject(j);
                    // Type 3 builds a TaskItemMemory whose column count comes from x_dimension and
                    // row count from y_dimension.
                    if (gameTask.getGameType() == 3) {
                        TaskItemMemory taskItem = new TaskItemMemory();
                        taskItem.setColumn(getInt(taskItemJSONObject.getString("x_dimension")));
                        taskItem.setRow(getInt(taskItemJSONObject.getString("y_dimension")));

                        JSONArray filesJSONArray = taskItemJSONObject.getJSONArray("files");
                        List<String> files = new ArrayList<>();
                        for (int k = 0; k < filesJSONArray.length(); k++) {
                            // Image names resolve into the task folder, e.g. task 40 with
                            // card1.png becomes <gameDir>/gametask_40/card1.png.
                            files.add(ApplicationContext.getGameDir(game.getId()) + File.separator + "gametask_" + gameTask.getId() + File.separator + filesJSONArray.getString(k));
                        }
                        taskItem.setFiles(files);

                        JSONArray resultFilesJSONArray = taskItemJSONObject.getJSONArray("resultFiles");
                        List<String> resultFiles = new ArrayList<>();
                        for (int k = 0; k < resultFilesJSONArray.length(); k++) {
                            // Result file names are stored exactly as given, without the directory
                            // prefix that files receive.
                            resultFiles.add(resultFilesJSONArray.getString(k));
                        }

                        taskItem.setResultFiles(resultFiles);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 4) {
                        // Type 4 builds a TaskItemSlider; is_number and is_show are kept as ints,
                        // and the image is resolved into the task folder.
                        TaskItemSlider taskItem = new TaskItemSlider();
                        taskItem.setIsNumber(getInt(taskItemJSONObject.getString("is_number")));
                        taskItem.setIsShow(getInt(taskItemJSONObject.getString("is_show")));
                        taskItem.setFile(ApplicationContext.getGameDir(game.getId()) + File.separator + "gametask_" + gameTask.getId() + File.separator + taskItemJSONObject.getString("file"));
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 1) {
                        String question = taskItemJSONObject.getString("question");
                        String answer1 = taskItemJSONObject.getString("answer1");
                        String answer2 = taskItemJSONObject.getString("answer2");
                        String answer3 = taskItemJSONObject.getString("answer3");
                        String answer4 = taskItemJSONObject.getString("answer4");
                        String answer5 = taskItemJSONObject.getString("answer5");
                        String answer6 = taskItemJSONObject.getString("answer6");
                        // Flags are parsed for all six slots, even for slots whose answer text is
                        // skipped below.
                        int isRight1 = getInt(taskItemJSONObject.getString("is_right_answer1"));
                        int isRight2 = getInt(taskItemJSONObject.getString("is_right_answer2"));
                        int isRight3 = getInt(taskItemJSONObject.getString("is_right_answer3"));
                        int isRight4 = getInt(taskItemJSONObject.getString("is_right_answer4"));
                        int isRight5 = getInt(taskItemJSONObject.getString("is_right_answer5"));
                        int isRight6 = getInt(taskItemJSONObject.getString("is_right_answer6"));
                        List<TaskItemQuiz.QuizAnswer> quizAnswers = new ArrayList<>();

                        if (!Toolkit.isNullOrEmpty(answer1)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer1, isRight1);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer2)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer2, isRight2);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer3)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer3, isRight3);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer4)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer4, isRight4);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer5)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer5, isRight5);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer6)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer6, isRight6);
                            quizAnswers.add(quizAnswer);
                        }

                        // Example: answer1 "A" (right), answer2 "B", and answers 3 to 6 rejected
                        // yields two QuizAnswers, A marked right and B not.
                        TaskItemQuiz taskItem = new TaskItemQuiz(question, quizAnswers);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 2) {
                        // Type 2 reads exactly the same keys as type 1 and also builds a
                        // TaskItemQuiz; only the gameType stored on the task tells the two apart.
                        String question = taskItemJSONObject.getString("question");
                        String answer1 = taskItemJSONObject.getString("answer1");
                        String answer2 = taskItemJSONObject.getString("answer2");
                        String answer3 = taskItemJSONObject.getString("answer3");
                        String answer4 = taskItemJSONObject.getString("answer4");
                        String answer5 = taskItemJSONObject.getString("answer5");
                        String answer6 = taskItemJSONObject.getString("answer6");
                        int isRight1 = getInt(taskItemJSONObject.getString("is_right_answer1"));
                        int isRight2 = getInt(taskItemJSONObject.getString("is_right_answer2"));
                        int isRight3 = getInt(taskItemJSONObject.getString("is_right_answer3"));
                        int isRight4 = getInt(taskItemJSONObject.getString("is_right_answer4"));
                        int isRight5 = getInt(taskItemJSONObject.getString("is_right_answer5"));
                        int isRight6 = getInt(taskItemJSONObject.getString("is_right_answer6"));
                        List<TaskItemQuiz.QuizAnswer> quizAnswers = new ArrayList<>();

                        if (!Toolkit.isNullOrEmpty(answer1)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer1, isRight1);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer2)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer2, isRight2);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer3)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer3, isRight3);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer4)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer4, isRight4);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer5)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer5, isRight5);
                            quizAnswers.add(quizAnswer);
                        }

                        if (!Toolkit.isNullOrEmpty(answer6)) {
                            TaskItemQuiz.QuizAnswer quizAnswer = new TaskItemQuiz.QuizAnswer(answer6, isRight6);
                            quizAnswers.add(quizAnswer);
                        }

                        TaskItemQuiz taskItem = new TaskItemQuiz(question, quizAnswers);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 12) {
                        // Type 12 builds a TaskItemYesNoQuiz from a statement and its is_true
                        // value as an int.
                        String text = taskItemJSONObject.getString("text");
                        int isTrue = getInt(taskItemJSONObject.getString("is_true"));
                        TaskItemYesNoQuiz taskItem = new TaskItemYesNoQuiz(text, isTrue);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 13) {
                        // Type 13 builds a TaskItemTypeQuiz from the prompt text and the expected
                        // answer.
                        String text = taskItemJSONObject.getString("text");
                        String answer = taskItemJSONObject.getString("answer");
                        TaskItemTypeQuiz taskItem = new TaskItemTypeQuiz(text, answer);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 5) {
                        // Type 5 builds a TaskItemLetterShuffle from a question and its answer.
                        String question = taskItemJSONObject.getString("question");
                        String answer = taskItemJSONObject.getString("answer");
                        TaskItemLetterShuffle taskItem = new TaskItemLetterShuffle(question, answer);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 9) {
                        // Type 9 builds a TaskItemScratch: an image in the task folder, a rotate
                        // flag and exactly three answers.
                        String question = taskItemJSONObject.getString("question");
                        String file = ApplicationContext.getGameDir(game.getId()) + File.separator + "gametask_" + gameTask.getId() + File.separator + taskItemJSONObject.getString("file");
                        int isRotate = getInt(taskItemJSONObject.getString("is_rotate"));
                        // is_right holds the key of the correct answer; "answer2" marks only
                        // answer2 true, and any other value marks none of the three.
                        String rightAnswer = taskItemJSONObject.getString("is_right");
                        Answer answer1 = new Answer();
                        answer1.setText(taskItemJSONObject.getString("answer1"));
                        answer1.setTrue(rightAnswer.equals("answer1"));
                        Answer answer2 = new Answer();
                        answer2.setText(taskItemJSONObject.getString("answer2"));
                        answer2.setTrue(rightAnswer.equals("answer2"));
                        Answer answer3 = new Answer();
                        answer3.setText(taskItemJSONObject.getString("answer3"));
                        answer3.setTrue(rightAnswer.equals("answer3"));
                        List<Answer> answers = new ArrayList<>();
                        answers.add(answer1);
                        answers.add(answer2);
                        answers.add(answer3);

                        TaskItemScratch taskItem = new TaskItemScratch();
                        taskItem.setQuestion(question);
                        // Rotation is on only when is_rotate parses to exactly 1.
                        taskItem.setRotate(isRotate == 1);
                        taskItem.setFile(file);
                        taskItem.setAnswers(answers);
                        taskItems.add(taskItem);
                    } else if  (gameTask.getGameType() == 6) {
                        // Type 6 builds a TaskItemHangman from a question, its answer and the
                        // number of allowed attempts.
                        String question = taskItemJSONObject.getString("question");
                        String answer = taskItemJSONObject.getString("answer");
                        int attemptNum = getInt(taskItemJSONObject.getString("attempt_num"));
                        TaskItemHangman taskItemHangman = new TaskItemHangman(question, answer, attemptNum);
                        taskItems.add(taskItemHangman);
                    } else if  (gameTask.getGameType() == 11) {
                        // Type 11 builds a TaskItemOrder whose items keep the JSON order, each
                        // with its own sort_order stored beside the text.
                        TaskItemOrder taskItem = new TaskItemOrder();

                        String question = taskItemJSONObject.getString("question");
                        List<TaskItemOrder.OrderItem> orderItems = new ArrayList<>();
                        JSONArray orderItemsJSONArray = taskItemJSONObject.getJSONArray("sort_order_items");
                        for (int k=0;k< orderItemsJSONArray.length();k++) {
                            JSONObject orderItemJSONObject = orderItemsJSONArray.getJSONObject(k);
                            String text = orderItemJSONObject.getString("text");
                            int sortOrder = getInt(orderItemJSONObject.getString("sort_order"));
                            TaskItemOrder.OrderItem orderItem = new TaskItemOrder.OrderItem(text, sortOrder);
                            orderItems.add(orderItem);
                        }
                        taskItem.setQuestion(question);
                        taskItem.setItems(orderItems);
                        taskItems.add(taskItem);
                    } else if  (gameTask.getGameType() == 15) {
                        // Type 15 builds a TaskItemCrossWord from a name, the answer, the answer
                        // column and the list of placed words.
                        String name = taskItemJSONObject.getString("name");
                        String answer = taskItemJSONObject.getString("answer");
                        int answerCol = getInt(taskItemJSONObject.getString("answer_col"));
                        List<TaskItemCrossWord.Word> words = new ArrayList<>();
                        JSONArray wordsJSONArray = taskItemJSONObject.getJSONArray("words");
                        for (int k=0;k<wordsJSONArray.length();k++) {
                            JSONObject wordJSONObject = wordsJSONArray.getJSONObject(k);
                            String definition = wordJSONObject.getString("definition");
                            String word = wordJSONObject.getString("answer");
                            int startCol = getInt(wordJSONObject.getString("start_col"));
                            int startRow = getInt(wordJSONObject.getString("start_row"));
                            TaskItemCrossWord.Word wordObj = new TaskItemCrossWord.Word(definition, word, startCol, startRow);
                            words.add(wordObj);
                        }
                        // Orders the words by start row, ascending. Collections.sort is stable, so
                        // words on the same row keep their JSON order: rows 3, 1, 1 become the two
                        // row-1 words in their original order, then the row-3 word.
                        Collections.sort(words, new Comparator<TaskItemCrossWord.Word>() {
                            @Override
                            public int compare(TaskItemCrossWord.Word word1, TaskItemCrossWord.Word word2) {
                                if (word1.getStartRow() > word2.getStartRow()) {
                                    return 1;
                                } else if (word2.getStartRow() > word1.getStartRow()) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                        TaskItemCrossWord taskItem = new TaskItemCrossWord(name, answer, answerCol, words);
                        taskItems.add(taskItem);
                    } else if (gameTask.getGameType() == 7) {
                        // Type 7 builds a TaskItemWordSearch with a grid size from x_dimension and
                        // y_dimension and the cell path of each word.
                        String name = taskItemJSONObject.getString("name");
                        int xdim = getInt(taskItemJSONObject.getString("x_dimension"));
                        int ydim = getInt(taskItemJSONObject.getString("y_dimension"));
                        List<TaskItemWordSearch.Word> words = new ArrayList<>();
                        JSONArray wordsJSONArray = taskItemJSONObject.getJSONArray("words");
                        for (int k=0; k<wordsJSONArray.length(); k++) {
                            JSONObject wordJSONObject = wordsJSONArray.getJSONObject(k);
                            String wordStr = wordJSONObject.getString("word");
                            List<Pair<Integer, Integer>> pairs = new ArrayList<>();
                            // coords is a string of numbers nested in brackets; removing every
                            // bracket and splitting on commas gives a flat list, so
                            // "[[1,2],[1,3]]" becomes 1,2,1,3 and then (1,2),(1,3).
                            String coordsStr = wordJSONObject.getString("coords");
                            coordsStr = coordsStr.replaceAll("\\[", "");
                            coordsStr = coordsStr.replaceAll("\\]", "");
                            // Tokens go to Integer.parseInt directly rather than getInt, so a
                            // non-integer token, including one with spaces, throws
                            // NumberFormatException, which the JSONException handler below does
                            // not catch.
                            StringTokenizer tokenizer = new StringTokenizer(coordsStr, ",");
                            int idx = 0;
                            int x = 0;
                            int y = 0;
                            while(tokenizer.hasMoreTokens()) {
                                // An even index holds x and the following odd index completes the
                                // pair; a trailing x without a y is dropped.
                                if (idx%2==0) {
                                    x = Integer.parseInt(tokenizer.nextToken());
                                    idx++;
                                    continue;
                                }
                                y = Integer.parseInt(tokenizer.nextToken());
                                pairs.add(new Pair<>(x,y));
                                idx++;
                            }
                            TaskItemWordSearch.Word word = new TaskItemWordSearch.Word(wordStr, pairs);
                            words.add(word);
                        }
                        TaskItemWordSearch taskItem = new TaskItemWordSearch(name, xdim, ydim, words);
                        taskItems.add(taskItem);
                    }
                }

                // Set even when empty, so a task of an unhandled type still carries a list.
                gameTask.setTaskItems(taskItems);

                gameTasks.add(gameTask);
            }

            // Replaces any tasks already stored on the game.
            game.setTasks(gameTasks);

            for (GameTask gameTask : game.getTasks()) {
                boolean isUsedInItems = false;
                for (GameItem gameItem : game.getItems()) {
                    for (GameItem.TaskToLevel taskToLevel : gameItem.getTaskToLevels()) {
                        if (gameTask.getId() == taskToLevel.gameTaskId) {
                            isUsedInItems = true;
                            break;
                        }
                    }
                    if (isUsedInItems) {
                        break;
                    }
                }
            }

            // Second update of the same record, now including the tasks.
            GameDAO.getInstance(ApplicationContext.getAppContext()).update(game);


        } catch (JSONException e) {
            // Logged only; tasks parsed before the failure are not set on the game, and the record
            // is not updated.
            Log.e(TAG, "", e);
        }
    }

    /**
     * Returns the first stored state that matches both the game and the level, or null when none
     * matches or Prefs has no list.
     */
    public GameState getStateOfGame(int gameId, int gameLevelId) {
        List<GameState> gameLevelStates = Prefs.getGameStates(ApplicationContext.getAppContext());
        GameState gameLevelState = null;
        if (gameLevelStates != null) {
            for (GameState tmp : gameLevelStates) {
                if (tmp.getGameId() == gameId && tmp.getGameLevelId() == gameLevelId) {
                    gameLevelState = tmp;
                    break;
                }
            }
        }

        return gameLevelState;
    }

    /**
     * Collects every stored state of one game, in Prefs order; returns an empty list, never null,
     * when nothing matches.
     */
    public List<GameState> getStatesOfGame(int gameId) {
        List<GameState> gameLevelStates = Prefs.getGameStates(ApplicationContext.getAppContext());
        List<GameState> states = new ArrayList<>();
        if (gameLevelStates != null) {
            for (GameState state : gameLevelStates) {
                if (state.getGameId() == gameId) {
                    states.add(state);
                }
            }
        }

        return states;
    }

    /**
     * List.remove drops the first element equal to gameState by GameState.equals, and the full
     * remaining list is then written back to Prefs.
     */
    public void removeState(GameState gameState) {
        List<GameState> gameLevelStates = Prefs.getGameStates(ApplicationContext.getAppContext());
        gameLevelStates.remove(gameState);
        Prefs.saveGameStates(ApplicationContext.getAppContext(), gameLevelStates);
    }

    /**
     * Appends a named result, with score and time from gameState, to the save record of that game
     * and level. When no record exists, one is created, taking its game and level names from the
     * DAO record for lang.
     */
    public void saveGame(GameState gameState, String name, String lang) {
        List<GameSave> gameSaves = Prefs.getGameSaves(ApplicationContext.getAppContext());
        // Only the first matching record receives the item, so repeated saves for one level
        // accumulate in that single record.
        for (GameSave gameSave: gameSaves) {
            if (gameSave.getGameId()==gameState.getGameId() && gameSave.getGameLevelId()==gameState.getGameLevelId()) {
                List<GameSave.GameSaveItem> items = gameSave.getItems();
                GameSave.GameSaveItem item = new GameSave.GameSaveItem();
                item.name = name;
                item.score = gameState.getScore();
                item.time = gameState.getTime();
                items.add(item);
                gameSave.setItems(items);
                // The whole list is written back, since the matched record was changed in place.
                Prefs.saveGameSaves(ApplicationContext.getAppContext(), gameSaves);
                return;
            }
        }

        // Names are looked up only for a new record, so an existing record keeps the names it was
        // created with.
        Game game = GameDAO.getInstance(ApplicationContext.getAppContext()).selectByIdAndLang(gameState.getGameId(), lang);
        // Stays empty when the level id matches none of the game's levels.
        String levelName = "";
        for (GameLevel gameLevel : game.getLevels()) {
            if (gameLevel.getId()==gameState.getGameLevelId()) {
                levelName = gameLevel.getName();
                break;
            }
        }

        // The new record starts with one item, built the same way as in the loop above.
        GameSave gameSave = new GameSave();
        gameSave.setGameId(gameState.getGameId());
        gameSave.setGameLevelId(gameState.getGameLevelId());
        gameSave.setGameName(game.getName());
        gameSave.setLevelName(levelName);
        List<GameSave.GameSaveItem> items = new ArrayList<>();
        GameSave.GameSaveItem item = new GameSave.GameSaveItem();
        item.name = name;
        item.score = gameState.getScore();
        item.time = gameState.getTime();

        items.add(item);
        gameSave.setItems(items);
        gameSaves.add(gameSave);

        Prefs.saveGameSaves(ApplicationContext.getAppContext(), gameSaves);
    }

    /**
     * Marks the game's items completed from the stored state of one level by matching gameItemId
     * against item ids. It only ever sets the flag to true and never clears it, and nothing
     * happens when the state is missing.
     */
    public void setItemsCompleted(Game game, int gameLevelId) {
        List<GameState> gameLevelStates = Prefs.getGameStates(ApplicationContext.getAppContext());
        GameState gameLevelState = null;
        if (gameLevelStates != null) {
            for (GameState tmp : gameLevelStates) {
                if (tmp.getGameId() == game.getId() && tmp.getGameLevelId() == gameLevelId) {
                    gameLevelState = tmp;
                    break;
                }
            }

            // A matching id sets the flag, and a repeated completed entry just sets it again.
            if (gameLevelState != null) {
                for (GameItem gameItem : game.getItems()) {
                    for (GameState.Item item : gameLevelState.getCompletedItems()) {
                        if (gameItem.getId() == item.gameItemId) {
                            gameItem.setCompleted(true);
                        }
                    }

                }
            }
        }
    }

    /**
     * Reads the file content of the given file.
     *
     * @param file Represents the file to read.
     * @return The file content.
     */
    private static String getFileContent(File file) {

        // Stays null on any failure, including a missing file; callers treat null as "no data" and
        // return early.
        String response = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            response = convertStreamToString(fis);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            // The stream is closed even after a failed read, and a failure in close is only
            // logged.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Log.e(TAG, "", e);
                }
            }
        }

        return response;
    }

    /**
     * Converts given stream to a String. Stream is read till the end.
     *
     * @param is Represents input stream.
     * @return Returns the string representation of input stream.
     * @throws Exception if reading the stream fails.
     */
    private static String convertStreamToString(InputStream is) throws Exception {
        // InputStreamReader without a charset uses the platform default, which is UTF-8 on
        // Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // readLine strips any line terminator and a "\n" is added back after each line, so
            // "a\r\nb" becomes "a\nb\n"; the result always ends with a newline unless the stream
            // is empty.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Parses decimal integer text: "12" gives 12, while null, "", "12.5" or " 12" give 0, and
     * parse failures are printed. A zero result therefore cannot be told apart from a failed
     * parse.
     */
    private static int getInt(String value) {
        int ret = 0;
        if (value == null) {
            return ret;
        }
        try {
            ret = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same rule as getInt, for float text: null or unparsable input gives 0.0F.
     */
    private static float getFloat(String value) {
        float ret = 0F;
        if (value == null) {
            return ret;
        }
        try {
            ret = Float.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same rule for doubles: "47.5" gives 47.5, and null or unparsable input gives 0.0, which
     * callers cannot tell apart from a real zero coordinate.
     */
    private static double getDouble(String value) {
        double ret = 0d;
        if (value == null) {
            return ret;
        }
        try {
            ret = Double.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
