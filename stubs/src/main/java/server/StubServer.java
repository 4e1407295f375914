package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in of the app's own server, which can't be had: an HTTP server on 127.0.0.1 that
 * answers each GET from the made-up data files in stubs/server/data (stubs/server/README.md tells
 * how a path finds its file) and keeps, for the run, what the app writes where the app reads it
 * back: accounts, the profile's settings, words, phrases, collections, comments, likes, favourites
 * and answers. No teaching logic; no order is ever paid.
 */
public final class StubServer {
    private final HttpServer http;
    private final File data;
    /** The answers of GET paths (relative to /api/v2, as the data files are named) that writes changed. */
    private final Map<String, String> kept = new ConcurrentHashMap<>();
    /** Accounts by e-mail: the profile as GET /users answers it, with the password beside it. */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** How many times each user checked each limit (GET /limits/<kind>) in this run. */
    private final Map<String, Integer> starts = new ConcurrentHashMap<>();
    /** Each user's test run since its restart ("<email> level-test/<code>", "<email> vocabulary-test"): the answers given in it. */
    private final Map<String, JSONArray> testRuns = new ConcurrentHashMap<>();
    /** The server's root, http://127.0.0.1:port; the app's server URL is root + "/api/v2". */
    public final String root;

    private StubServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort();
        // the accounts that stand before the run (stubs/server/accounts.json), each with the first password
        try {
            JSONArray known = new JSONArray(new String(Files.readAllBytes(new File(data.getParentFile(), "accounts.json").toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < known.length(); i++) {
                accounts.put(known.getJSONObject(i).getString("email"), known.getJSONObject(i));
                passwords.put(known.getJSONObject(i).getString("email"), FIRST_PASSWORD);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Starts the stand-in on [port] (0: a free one) with the data in stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File(System.getProperty("stub.server.data", "stubs/server/data")));
    }

    /** What ApiClient.serverUrl is pointed at. */
    public String url() {
        return root + "/api/v2";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server stand-in: " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String fullPath = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String email = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
        int status = 200;
        byte[] answer;
        try {
            if (fullPath.startsWith("/files/")) {
                // the app's own texts are served from its assets, the rest from stubs/server/files
                File file = fullPath.startsWith("/files/localizations/") ? new File(System.getProperty("stub.server.assets", "src/main/assets"), fullPath.substring("/files/".length()))
                        : new File(data.getParentFile(), fullPath.substring(1).replaceAll("img\\d+x\\d+/", ""));
                // an image of any size (an /img<W>x<H>/ segment) is the file as it is; a name with no file of its own is matched by _id
                if (!file.isFile()) file = new File(file.getParentFile(), file.getName().replaceAll("^[^.]*", "_id"));
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else {
                String path = fullPath.startsWith("/api/v2/") ? fullPath.substring("/api/v2/".length())
                        : fullPath.startsWith("/api/") ? "_root/" + fullPath.substring("/api/".length()) : fullPath.substring(1);
                path = path.replaceAll("/+$", "");
                String text = method.equals("GET") ? get(path, query, email) : write(method, path, sent(body, query), email);
                if (text != null && text.startsWith("!")) {
                    status = Integer.parseInt(text.substring(1, 4));
                    text = text.substring(4);
                }
                answer = text == null ? null : text.replace("$SERVER", root).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
            status = 500;
        }
        if (answer == null && status == 200) status = 404;
        System.out.println("server stand-in: " + method + " " + fullPath + (query == null ? "" : "?" + query) + " -> " + status
                + (Boolean.getBoolean("stub.server.bodies") && !body.isEmpty() ? " sent " + body : ""));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer == null || answer.length == 0 ? -1 : answer.length);
        if (answer != null && answer.length > 0) exchange.getResponseBody().write(answer);
        exchange.close();
    }

    // GET

    private String get(String path, String query, String email) throws JSONException {
        if (path.equals("users")) {
            JSONObject user = email == null ? null : accounts.get(email);
            return user == null ? "!401{}" : user.toString();
        }
        if (path.equals("words/danetka/words")) {
            // the words the game has already (exclude: their ids, joined by commas) are left out
            JSONArray words = new JSONArray(file(path, query, ".json")), left = new JSONArray();
            java.util.List<String> exclude = java.util.Arrays.asList(sent("", query).optString("exclude").split(","));
            for (int i = 0; i < words.length(); i++) if (!exclude.contains(words.getJSONObject(i).optString("id"))) left.put(words.get(i));
            return left.toString();
        }
        if (path.equals("words/dictionary/words") && sent("", query).has("word")) {
            // a word tapped in a text: its entry in words/dictionary/words/full.json (case aside), else the word untranslated
            String word = sent("", query).optString("word");
            JSONArray known = new JSONArray(file("words/dictionary/words/full", null, ".json"));
            for (int i = 0; i < known.length(); i++) if (known.getJSONObject(i).getJSONObject("Word").optString("word").equalsIgnoreCase(word)) return known.get(i).toString();
            return new JSONObject().put("Word", new JSONObject().put("word", word).put("base_word", word)).toString();
        }
        if (path.equals("favorites") && sent("", query).has("entity_types[]")) {
            // only the favourites of the entity_types[] asked
            return only(path, email, "entity_type", sent("", query).getJSONArray("entity_types[]"));
        }
        if (path.matches("content/[^/]+") && sent("", query).has("difficulties[]")) {
            // a catalog's level filter: only the items of the difficulties[] asked (an item with no level stays)
            return only(path, email, "difficulty", sent("", query).getJSONArray("difficulties[]"));
        }
        if (email != null && accounts.containsKey(email) && path.matches("games/duel(/\\d+)?")) {
            // each game is the signed-in user's: its player (user<user_num>) is that user
            String text = get(path, query, null);
            Object games = text == null ? null : new org.json.JSONTokener(text).nextValue();
            JSONArray list = games instanceof JSONArray ? (JSONArray) games : new JSONArray().put(games);
            for (int i = 0; games != null && i < list.length(); i++) {
                JSONObject player = list.getJSONObject(i).optJSONObject("user" + list.getJSONObject(i).optInt("user_num", 1));
                if (player != null) player.put("info", new JSONObject().put("id", accounts.get(email).getInt("id")).put("name", accounts.get(email).optString("name")));
            }
            return games == null ? null : games.toString();
        }
        String levelRun = path.matches("testing/level-test/[^/]+(/process/history)?") ? email + " level-test/" + path.split("/")[2] : null;
        if (levelRun != null && testRuns.containsKey(levelRun)) {
            // a restarted level test: its history is the run's answers; it asks the questions of its history file one by one
            // (report.currentQuestion, without the correctAnswer), and after the last has the result of the answers given
            String test = "testing/level-test/" + path.split("/")[2];
            JSONArray answers = testRuns.get(levelRun), questions = new JSONArray(file(test + "/process/history", null, ".json"));
            if (path.endsWith("/history")) return answers.toString();
            JSONObject answer = new JSONObject(file(test, null, ".json"));
            JSONObject report = answer.optJSONObject("report") != null ? answer.getJSONObject("report") : new JSONObject();
            java.util.Set<Integer> asked = new java.util.HashSet<>();
            int right = 0;
            for (int i = 0; i < answers.length(); i++) {
                asked.add(answers.getJSONObject(i).getJSONObject("question").optInt("id"));
                right += answers.getJSONObject(i).optInt("correct");
            }
            answer.put("total", questions.length()).put("report", report.put("answersCount", answers.length()).put("correctAnswersCount", right).put("done", asked.size() >= questions.length()));
            for (int i = 0; i < questions.length() && !report.has("currentQuestion"); i++) {
                JSONObject question = new JSONObject(questions.getJSONObject(i).getJSONObject("question").toString());
                question.remove("correctAnswer");
                if (!asked.contains(question.optInt("id"))) report.put("currentQuestion", question);
            }
            // a test with a level table (common) reaches the level of its share of right answers
            String levels = report.has("currentQuestion") ? null : file(test + "/process/levels", null, ".json");
            if (levels != null) {
                JSONArray table = new JSONArray(levels);
                JSONObject level = table.getJSONObject(Math.round((float) right * (table.length() - 1) / Math.max(1, questions.length())));
                report.put("levelEn", level.opt("levelEn")).put("difficulty", level.opt("difficulty"));
            }
            return answer.toString();
        }
        if (path.equals("testing/vocabulary-test") && testRuns.containsKey(email + " vocabulary-test")) {
            // a restarted vocabulary test: the words of testing/vocabulary-test/words.json one by one (currentWord); after
            // the last, done with the result: the vocabulary's share of the words known rightly, the honesty index (right
            // among the words said known, in per cent) and a level from 1 to 5
            JSONObject answer = new JSONObject(file(path, null, ".json")), test = new JSONObject(file(path + "/words", null, ".json"));
            JSONArray answers = testRuns.get(email + " vocabulary-test"), words = test.getJSONArray("words");
            java.util.Set<Integer> asked = new java.util.HashSet<>();
            int known = 0, right = 0;
            for (int i = 0; i < answers.length(); i++) {
                asked.add(answers.getJSONObject(i).optInt("wordId"));
                known += answers.getJSONObject(i).optBoolean("skip") ? 0 : 1;
                right += answers.getJSONObject(i).optBoolean("correct") ? 1 : 0;
            }
            answer.remove("currentWord");
            for (int i = 0; i < words.length() && !answer.has("currentWord"); i++) {
                if (!asked.contains(words.getJSONObject(i).getJSONObject("word").optInt("id"))) answer.put("currentWord", words.get(i));
            }
            answer.put("answersCount", answers.length()).put("done", !answer.has("currentWord"));
            if (!answer.has("currentWord")) {
                answer.put("vocabularyCount", test.getInt("vocabulary") * right / words.length()).put("honestyIndex", known == 0 ? 100 : 100 * right / known)
                        .put("level", 1 + 4 * right / words.length());
            }
            return answer.toString();
        }
        String limitFile = path.startsWith("limits/") ? file(path, null, ".json") : null;
        if (limitFile != null) {
            // each check is a start of that kind; past the data's "free" starts (of this run) it is refused
            JSONObject limit = new JSONObject(limitFile);
            int started = starts.merge(email + " " + path, 1, Integer::sum);
            if (limit.has("free")) limit.put("available", started <= limit.getInt("free"));
            return limit.toString();
        }
        if (path.matches("words/dictionary/(words|phrases)/count")) {
            // the dictionary's count is its list's length, as the app's writes left it (the first page of words)
            String list = path.substring(0, path.length() - "/count".length());
            return String.valueOf(items(edit(list, list.endsWith("words") ? "page=1" : null)).length());
        }
        if (path.equals("words/dictionary/summary")) {
            // the dictionary's counts, as the app's writes left its words (the first page): all of them, on study (not finished),
            // studied (finished), new (not finished, no step yet) and to repeat (readyToRepeat); month and week by wordAddTimestamp
            JSONArray words = items(edit("words/dictionary/words", "page=1"));
            JSONObject stats = new JSONObject();
            for (String group : new String[] {"all", "onStudy", "studied", "newWords"}) stats.put(group, new JSONObject().put("total", 0).put("month", 0).put("week", 0));
            int repeat = 0;
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i);
                long age = System.currentTimeMillis() / 1000 - word.optLong("wordAddTimestamp");
                if (word.optBoolean("readyToRepeat")) repeat++;
                for (String group : new String[] {"all", word.optBoolean("finished") ? "studied" : "onStudy", word.optBoolean("finished") || word.optInt("step") > 0 ? null : "newWords"}) {
                    JSONObject counts = group == null ? null : stats.getJSONObject(group);
                    if (counts != null) counts.put("total", counts.getInt("total") + 1).put("month", counts.getInt("month") + (age < 30 * 86400 ? 1 : 0)).put("week", counts.getInt("week") + (age < 7 * 86400 ? 1 : 0));
                }
            }
            return new JSONObject().put("wordsCount", words.length()).put("wordsToRepeat", repeat)
                    .put("newWordsCount", stats.getJSONObject("newWords").getInt("total")).put("stats", stats).toString();
        }
        if (path.equals("search")) {
            // the catalogs' items (data/content/<list>.json) whose title holds the term, case aside, and the words of the
            // word data that hold it, a block a kind that has any; all of them on page 1, a later page has none
            JSONObject asked = sent("", query);
            String term = asked.optString("term").trim().toLowerCase();
            String[][] kinds = {{"dialogs", "dialog"}, {"books", "book"}, {"podcasts", "podcast"}, {"videopuzzles", "videopuzzle"}, {"writings", "translation"}, {"lessons", "exercise"}, {"words", "word"}};
            JSONArray blocks = new JSONArray();
            int total = 0;
            for (String[] kind : kinds) {
                JSONArray all = kind[0].equals("words") ? new JSONArray(words().values()) : items(new JSONObject(read("content/" + kind[0] + ".json"))), found = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).optString(kind[0].equals("words") ? "word" : "title").toLowerCase().contains(term)) found.put(all.get(i));
                }
                total += found.length();
                if (found.length() > 0 && asked.optInt("page", 1) == 1) blocks.put(new JSONObject().put("id", kind[0]).put("contentType", kind[1]).put("items", found));
            }
            return new JSONObject().put("data", blocks).put("meta", new JSONObject().put("total", total)).toString();
        }
        String name = find(path, query, ".json");
        if (name == null) return kept.get(path);
        String text = kept.get(key(path, name));
        if (text == null && name.endsWith("comments")) {
            // a comments list shown is kept under its own path, so that likes, replies and deletes find it
            kept.put(key(path, name), text = read(name + ".json"));
        }
        return text != null ? text : read(name + ".json");
    }

    /** What a changed answer is kept under: the data file's name with the path's own segments for its _id ones. */
    private static String key(String path, String name) {
        int at = name.lastIndexOf('/') + 1 + name.substring(name.lastIndexOf('/') + 1).indexOf('@');
        return at > name.lastIndexOf('/') ? path + name.substring(at) : path;
    }

    /**
     * The data file's name (under data, without [ext]) that answers [path] with [query]: a segment
     * with no file or folder of its own is matched by _id; of data/<path>@<pairs><ext> the one whose
     * pairs (k=v joined by &) are all in the query, the most of them, wins over data/<path><ext>.
     */
    private String find(String path, String query, String ext) {
        java.util.List<String> pairs = query == null ? java.util.List.of() : java.util.Arrays.asList(URLDecoder.decode(query, StandardCharsets.UTF_8).split("&"));
        return find(data, "", path.split("/"), 0, pairs, ext);
    }

    private static String find(File dir, String prefix, String[] parts, int i, java.util.List<String> pairs, String ext) {
        for (String name : new String[] {parts[i], "_id"}) {
            if (i == parts.length - 1) {
                String best = null;
                int most = -1;
                String[] files = dir.list();
                for (String file : files == null ? new String[0] : files) {
                    if (!file.endsWith(ext) || !(file.equals(name + ext) || file.startsWith(name + "@"))) continue;
                    String base = file.substring(0, file.length() - ext.length());
                    java.util.List<String> wanted = base.equals(name) ? java.util.List.of() : java.util.Arrays.asList(base.substring(name.length() + 1).split("&"));
                    if (base.matches(".*\\.(POST|PUT|PATCH|DELETE)") || !pairs.containsAll(wanted) || wanted.size() <= most) continue;
                    best = prefix + base;
                    most = wanted.size();
                }
                if (best != null) return best;
            } else if (new File(dir, name).isDirectory()) {
                String found = find(new File(dir, name), prefix + name + "/", parts, i + 1, pairs, ext);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String read(String file) {
        try {
            return new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The data file's text for [path] (no query), or null. */
    private String file(String path, String query, String ext) {
        String name = find(path, query, ext);
        return name == null ? null : read(name + ext);
    }

    /** The answer GET [path]?[query] gives now, as a JSON value to change in place; keep() stores it back. */
    private Object edit(String path, String query) throws JSONException {
        String name = find(path, query, ".json");
        if (name == null) return null;
        String text = kept.get(key(path, name));
        return new org.json.JSONTokener(text != null ? text : read(name + ".json")).nextValue();
    }

    private void keep(String path, String query, Object value) {
        kept.put(key(path, find(path, query, ".json")), value.toString());
    }

    // Writes

    private String write(String method, String path, JSONObject sent, String email) throws JSONException {
        JSONObject user = email == null ? null : accounts.get(email);
        switch (method + " " + path) {
            case "POST users":
                return register(sent);
            case "POST users/auth":
                return signIn(sent);
            case "DELETE users/auth":
                tokens.values().remove(email);
                return "{}";
            case "DELETE users":
                if (user != null) accounts.remove(email);
                tokens.values().remove(email);
                return "{}";
            case "POST users/auth/recovery/request":
                return new JSONObject().put("status", accounts.containsKey(sent.optString("email"))).toString();
            case "POST users/auth/recovery/approve":
                if (!accounts.containsKey(sent.optString("email"))) return "!404{}";
                passwords.put(sent.optString("email"), sent.optString("password"));
                return "{}";
            case "POST users/auth/autologin":
                // the mailed link's code signs in the account of its uid
                for (JSONObject account : accounts.values()) {
                    if (!sent.optString("autologin").isEmpty() && account.optString("id").equals(sent.optString("uid"))) return token(account.getString("email"), false);
                }
                return accounts.containsKey(sent.optString("email")) ? "{\"status\":true}" : "!404{}";
            case "POST users/password":
                if (user == null || !passwords.get(email).equals(sent.optString("current_password"))) return "!422{\"message\":\"Указан неверный пароль!\"}";
                passwords.put(email, sent.optString("new_password"));
                return "{}";
            case "PUT users/profile/properties/email":
                if (user == null || !passwords.get(email).equals(sent.optString("password"))) return "!422{\"message\":\"Указан неверный пароль!\"}";
                if (accounts.containsKey(sent.optString("value"))) return "!422{\"message\":\"Такой емейл уже занят\"}";
                accounts.put(sent.optString("value"), accounts.remove(email).put("email", sent.optString("value")));
                passwords.put(sent.optString("value"), passwords.remove(email));
                tokens.replaceAll((token, owner) -> owner.equals(email) ? sent.optString("value") : owner);
                return "{}";
        }
        if (user != null && path.startsWith("users/profile/properties/")) {
            user.put(path.substring("users/profile/properties/".length()), sent.opt("value"));
            return "{}";
        }
        if (user != null && method.equals("POST") && path.matches("courses/[^/]+")) {
            // the chosen course becomes the user's plan, and "selected" answers it
            user.put("plan_type", "level_course");
            String course = file(path, null, ".json");
            if (course != null) kept.put("courses/selected", course);
            return "{}";
        }
        if (path.matches("words/dictionary/words") && method.equals("POST")) {
            JSONObject word = new JSONObject().put("id", next()).put("word", sent.optString("word")).put("translation", sent.optString("translation"))
                    .put("partOfSpeech", sent.optString("part", null)).put("speakerWords", new JSONArray()).put("wordAddTimestamp", System.currentTimeMillis() / 1000);
            word.put("wordId", word.getInt("id"));
            append("words/dictionary/words", "page=1", word);
            return word.toString();
        }
        if (path.equals("words/dictionary/words") && method.equals("DELETE")) {
            remove("words/dictionary/words", "page=1", "word", sent.optJSONArray("words[]"));
            return "{}";
        }
        if (path.equals("words/training/known-word") && method.equals("POST")) {
            // a known word gives way to a word of the word data that the training hasn't had (its words, those given before),
            // as known-word.POST.json has a word: its translation right, another word's wrong
            JSONObject word = new JSONObject(file(path, null, ".POST.json"));
            JSONArray bank = new JSONObject(file("words/training", null, ".json")).getJSONArray("words");
            for (int i = 0; i < bank.length(); i++) given.add(email + " " + bank.getJSONObject(i).optString("word").toLowerCase());
            java.util.List<JSONObject> all = new java.util.ArrayList<>(words().values());
            for (int i = 0; i < all.size(); i++) {
                JSONObject next = all.get(i), other = all.get((i + 1) % all.size());
                if (!given.add(email + " " + next.getString("word").toLowerCase())) continue;
                return word.put("id", next.optInt("id")).put("word_id", next.optInt("wordId")).put("word", next.getString("word")).put("translation", next.getString("translation"))
                        .put("variants", new JSONObject()
                                .put("ru", new JSONArray().put(new JSONObject().put("key", next.getString("translation")).put("correct", true)).put(new JSONObject().put("key", other.getString("translation")).put("correct", false)))
                                .put("en", new JSONArray().put(new JSONObject().put("key", next.getString("word")).put("correct", true)).put(new JSONObject().put("key", other.getString("word")).put("correct", false)))).toString();
            }
            return "!404{}";
        }
        if (path.equals("words/dictionary/words/multiple") && method.equals("POST")) {
            // the words of the text sent, each once, with its translation from the word data; one it has none for comes back alone
            Map<String, JSONObject> known = words();
            java.util.Set<String> seen = new java.util.HashSet<>();
            JSONArray found = new JSONArray();
            for (String word : sent.optString("words").toLowerCase().split("[^\\p{L}'-]+")) {
                if (word.isEmpty() || !seen.add(word)) continue;
                JSONObject entry = known.get(word);
                found.put(entry == null ? new JSONObject().put("word", word)
                        : new JSONObject().put("word", entry.getString("word")).put("part_of_speech", entry.optString("partOfSpeech")).put("translate", entry.getString("translation")));
            }
            return found.toString();
        }
        if (path.startsWith("words/dictionary/phrases") && method.equals("POST")) {
            // the list gets the phrase's place in the content; a collection's phrase its text, as the collection's file has it
            long id = next();
            JSONObject phrase = new JSONObject().put("id", id).put("contentId", sent.opt("contentId"))
                    .put("pieceIndex", sent.opt("pieceIndex")).put("collectionId", sent.opt("collectionId"));
            String collection = sent.has("phraseIds") ? file("words/collections/" + sent.opt("collectionId"), null, ".json") : null;
            JSONArray phrases = collection == null ? new JSONArray() : new JSONObject(collection).optJSONArray("words");
            for (int i = 0; phrases != null && i < phrases.length(); i++) {
                if (phrases.getJSONObject(i).optString("id").equals(sent.getJSONArray("phraseIds").optString(0))) {
                    phrase.put("word", phrases.getJSONObject(i).optString("word")).put("translate", phrases.getJSONObject(i).optString("translate"));
                }
            }
            // a translation's phrase (contentType writings): its English and Russian, as the translations' files have them
            File[] writings = "writings".equals(sent.optString("contentType")) ? new File(data, "content/writings").listFiles() : null;
            for (File file : writings == null ? new File[0] : writings) {
                JSONArray inner = new JSONObject(read("content/writings/" + file.getName())).optJSONArray("phrasesInner");
                for (int i = 0; inner != null && i < inner.length(); i++) {
                    JSONObject piece = inner.getJSONObject(i);
                    if (piece.optInt("id") == sent.optInt("contentId") && piece.optInt("level") == sent.optInt("pieceIndex")) {
                        phrase.put("word", piece.getJSONArray("options").optString(0)).put("translate", piece.optString("phrase"));
                    }
                }
            }
            append("words/dictionary/phrases", null, phrase);
            return new JSONObject().put("id", id).put("dictionaryIds", new JSONArray().put(id)).toString();
        }
        if (path.equals("words/dictionary/phrases") && method.equals("DELETE")) {
            remove("words/dictionary/phrases", null, "word", sent.optJSONArray("phrases[]"));
            return "{}";
        }
        if (path.equals("words/collections/user") && method.equals("POST")) {
            // a catalog collection joins the user's ones, as its own data file has it
            String query = "phrases".equals(sent.optString("item")) ? "item=phrases" : null;
            String preview = file("words/collections/" + sent.optString("set"), null, ".json");
            append(path, query, preview != null ? new JSONObject(preview) : new JSONObject().put("id", sent.opt("set")));
            return "{}";
        }
        if (path.equals("words/collections/user") && method.equals("DELETE")) {
            remove(path, null, "inDictionaryId", new JSONArray().put(sent.optString("set")));
            return "{}";
        }
        if (path.endsWith("/comments") && method.equals("POST") || path.matches("comments/[^/]+/reply")) {
            JSONObject author = user == null ? new JSONObject() : user;
            JSONObject comment = new JSONObject().put("id", String.valueOf(next())).put("content", sent.optString("content"))
                    .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())).put("likesCount", 0)
                    .put("isLiked", false).put("isMyComment", true).put("subComments", new JSONArray())
                    .put("userId", author.opt("id")).put("userName", author.optString("name"));
            if (path.endsWith("/comments")) {
                append(path, null, comment);
            } else {
                comment(path.split("/")[1], (list, i) -> list.getJSONObject(i).getJSONArray("subComments").put(comment.put("parentId", list.getJSONObject(i).opt("id"))));
            }
            append("users/comments", null, comment);
            return comment.toString();
        }
        if (path.matches("comments/[^/]+") && method.equals("DELETE")) {
            comment(path.split("/")[1], (list, i) -> list.remove(i));
            return "{}";
        }
        if (path.equals("likes")) {
            boolean liked = method.equals("POST");
            comment(sent.optString("entityId"), (list, i) -> {
                JSONObject comment = list.getJSONObject(i);
                if (comment.optBoolean("isLiked") != liked) comment.put("isLiked", liked).put("likesCount", comment.optInt("likesCount") + (liked ? 1 : -1));
            });
            return "{}";
        }
        if (path.equals("favorites")) {
            remove("favorites", null, "entity_id", new JSONArray().put(sent.optString("entityId")));
            if (method.equals("POST")) {
                Object entity = entity(data, sent.optString("entityId"));
                append("favorites", null, new JSONObject().put("entity_type", sent.optString("entityType")).put("entity_id", sent.optString("entityId"))
                        .put("entity", entity != null ? entity : new JSONObject().put("id", sent.opt("entityId"))));
            }
            return "{}";
        }
        if (path.equals("process/audiopuzzles/answers") && method.equals("POST")) {
            // right when the phrase (phraseId, pieceIndex) is one of the data's puzzles and was put together without errors
            JSONArray puzzles = new JSONArray(get("process/audiopuzzles", null, email));
            boolean right = false;
            for (int i = 0; i < puzzles.length(); i++) {
                JSONObject puzzle = puzzles.getJSONObject(i);
                right |= puzzle.optString("mediaPath").equals(sent.optString("phraseId")) && puzzle.optInt("lessonNum") == sent.optInt("pieceIndex") && sent.optInt("errors") == 0;
            }
            return String.valueOf(right);
        }
        if (path.equals("games/perevodilka/answers") && method.equals("POST")) {
            // right when it is one of the picture's correct answers in the data; it joins the picture's
            // answers (a right one its correct ones too), and a right one is the picture's saved answer
            String picture = "pictureId=" + sent.optString("pictureId"), text = sent.optString("text").trim();
            JSONArray correct = items(edit(path, picture + "&type=correct"));
            boolean right = false;
            for (int i = 0; correct != null && i < correct.length(); i++) right |= correct.getJSONObject(i).optString("user_answer").equalsIgnoreCase(text);
            JSONObject author = user == null ? new JSONObject() : user;
            JSONObject answer = new JSONObject().put("display_name", author.optString("name")).put("user_id", author.optInt("id")).put("ts", System.currentTimeMillis() / 1000)
                    .put("user_answer", text).put("is_correct", right).put("likes_count", 0).put("liked", false);
            append(path, picture, answer);
            if (right) {
                append(path, picture + "&type=correct", answer);
                for (String query : new String[] {null, "id=" + sent.optString("pictureId")}) {
                    Object pictures = edit("games/perevodilka", query);
                    if (pictures == null) continue;
                    JSONArray list = items(pictures) != null ? items(pictures) : new JSONArray().put(pictures);
                    for (int i = 0; i < list.length(); i++) {
                        if (list.getJSONObject(i).optString("title").equals(sent.optString("pictureId"))) list.getJSONObject(i).put("rawBody", text).put("hasBonus", true);
                    }
                    keep("games/perevodilka", query, pictures);
                }
            }
            return String.valueOf(right);
        }
        if (method.equals("POST") && path.matches("games/duel/[^/]+/(questions|answers|hints)")) {
            // the player's move joins the game as GET /games/duel/<id> answers it: the category picked
            // opens the round at its first question; an answer is kept (right as the data's option says)
            // and the next question comes; after the round's last the opponent's turn (who never plays); a hint is marked used
            String game = path.substring(0, path.lastIndexOf('/'));
            JSONObject info = (JSONObject) edit(game, null);
            JSONObject current = info.getJSONObject("current");
            String player = "user" + info.optInt("user_num", 1);
            int round = sent.optInt("roundNum", 1), question = sent.optInt("questionNum", 1);
            if (path.endsWith("hints")) {
                // a hint used stays used for the rest of the game (half is the key "50")
                info.getJSONObject(player).getJSONObject("hints").getJSONObject(sent.optString("type").replace("half", "50")).put("used", 1);
            } else if (path.endsWith("questions")) {
                current.put("round", round).put("category", new JSONObject().put("id", sent.opt("categoryId"))).put("question_num_" + player, 1);
            } else {
                JSONArray questions = info.getJSONArray("rounds").getJSONArray(round - 1);
                JSONObject asked = questions.getJSONObject(question - 1);
                JSONArray options = asked.getJSONObject("question").getJSONArray("answers");
                boolean right = false;
                for (int i = 0; i < options.length(); i++) right |= options.getJSONObject(i).optInt("num") == sent.optInt("answer") && options.getJSONObject(i).optBoolean("is_right");
                if (!asked.has("answers")) asked.put("answers", new JSONObject());
                asked.getJSONObject("answers").put(player, new JSONObject().put("answer", sent.optInt("answer")).put("is_right", right));
                current.put("question_num_" + player, question < questions.length() ? question + 1 : JSONObject.NULL);
                if (question >= questions.length()) current.put("question_num_user" + (3 - info.optInt("user_num", 1)), 1);
            }
            keep(game, null, info);
            return "{}";
        }
        if (method.equals("POST") && path.matches("testing/level-test/[^/]+/process/(restart|answers|skip)")) {
            // a restart starts the user's run of the test (one with questions: its history file); an answer (answerNum or
            // text) or a skip of a question not yet asked joins the run, right as the question's correctAnswer says
            String run = email + " level-test/" + path.split("/")[2], questions = file(path.replaceAll("[^/]+$", "history"), null, ".json");
            if (path.endsWith("restart") && questions != null) testRuns.put(run, new JSONArray());
            JSONArray answers = path.endsWith("restart") ? null : testRuns.get(run), list = questions == null ? new JSONArray() : new JSONArray(questions);
            for (int i = 0; answers != null && i < list.length(); i++) {
                JSONObject question = list.getJSONObject(i).getJSONObject("question"), correct = question.optJSONObject("correctAnswer");
                boolean asked = false;
                for (int j = 0; j < answers.length(); j++) asked |= answers.getJSONObject(j).getJSONObject("question").optInt("id") == question.optInt("id");
                if (asked || question.optInt("id") != sent.optInt("questionId")) continue;
                boolean right = path.endsWith("answers") && correct != null && (sent.has("answerNum") ? sent.optInt("answerNum") == correct.optInt("answerNum")
                        : sent.optString("text").trim().equalsIgnoreCase(correct.optString("value")));
                JSONObject answer = new JSONObject().put("correct", right ? 1 : 0).put("isSkip", path.endsWith("skip") ? 1 : 0).put("question", question);
                if (sent.has("answerNum")) answer.put("answerNum", sent.optInt("answerNum"));
                if (sent.has("text")) answer.put("text", sent.optString("text"));
                answers.put(answer);
            }
            return "{}";
        }
        if (method.equals("POST") && path.matches("testing/vocabulary-test/process/(restart|answers|skip)")) {
            // a restart starts the user's run of the vocabulary test; a word of it answered (right when the text is its
            // translation) or skipped joins the run, once
            String run = email + " vocabulary-test";
            if (path.endsWith("restart")) testRuns.put(run, new JSONArray());
            JSONArray answers = path.endsWith("restart") ? null : testRuns.get(run), words = new JSONObject(file("testing/vocabulary-test/words", null, ".json")).getJSONArray("words");
            for (int i = 0; answers != null && i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i).getJSONObject("word");
                boolean asked = false;
                for (int j = 0; j < answers.length(); j++) asked |= answers.getJSONObject(j).optInt("wordId") == word.optInt("id");
                if (asked || word.optInt("id") != sent.optInt("wordId")) continue;
                answers.put(new JSONObject().put("wordId", word.optInt("id")).put("skip", path.endsWith("skip"))
                        .put("correct", path.endsWith("answers") && sent.optString("text").trim().equalsIgnoreCase(word.optString("translation"))));
            }
            return "{}";
        }
        if (path.matches("teacher/courses/.+/knowledges/[^/]+/tests(/[^/]+)?") && !method.equals("GET")) {
            // a teacher test's answer is listed by GET .../tests, which the lesson reads back; DELETE clears them
            String tests = path.replaceAll("(/tests)/[^/]+$", "$1");
            String list = get(tests, null, email);
            JSONArray answers = method.equals("DELETE") || list == null ? new JSONArray() : new JSONArray(list);
            if (!path.equals(tests)) {
                answers.put(new JSONObject().put("test_id", Integer.parseInt(path.substring(tests.length() + 1))).put("num", sent.optInt("num"))
                        .put("answer", sent.opt("answer")).put("is_right", sent.optInt("is_right")));
            }
            kept.put(tests, answers.toString());
            return "{}";
        }
        if (path.matches("users/[^/]+/notifications/subscriptions") && method.equals("POST")) {
            // the states sent are kept in the list, which is the answer
            JSONArray list = new JSONArray(get(path, null, email)), sentList = sent.optJSONArray("subscriptions");
            for (int i = 0; i < list.length(); i++) {
                for (int j = 0; sentList != null && j < sentList.length(); j++) {
                    JSONObject item = list.getJSONObject(i), state = sentList.getJSONObject(j);
                    if (item.optString("subscription_type").equals(state.optString("subscription_type")) && item.optString("category_name").equals(state.optString("category_name"))) {
                        item.put("subscription_state", state.optBoolean("subscription_state"));
                    }
                }
            }
            kept.put(path, list.toString());
            return list.toString();
        }
        String text = file(path, null, "." + method + ".json");
        return text != null ? text : "{}";
    }

    private long ids = 5000;
    /** The words each user's trainings have had in this run ("<email> <word>"): a known word's replacement is none of them. */
    private final java.util.Set<String> given = ConcurrentHashMap.newKeySet();

    private synchronized long next() {
        return ++ids;
    }

    /** The array of a list answer: the answer itself, or its "data", "items" or "entries". */
    private static JSONArray items(Object answer) {
        if (answer instanceof JSONArray) return (JSONArray) answer;
        if (answer instanceof JSONObject) {
            for (String key : new String[] {"data", "items", "entries"}) {
                JSONArray list = ((JSONObject) answer).optJSONArray(key);
                if (list != null) return list;
            }
        }
        return null;
    }

    /** The list that GET [path] answers (no query), with only the items whose [key] is one of [values]; an item without [key] stays. */
    private String only(String path, String email, String key, JSONArray values) throws JSONException {
        Object answer = new org.json.JSONTokener(get(path, null, email)).nextValue();
        JSONArray all = items(answer), left = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            Object value = all.getJSONObject(i).opt(key);
            for (int j = 0; j < values.length(); j++) if (value == null || values.getString(j).equals(String.valueOf(value))) {
                left.put(all.get(i));
                break;
            }
        }
        return answer instanceof JSONObject ? ((JSONObject) answer).put("data", left).toString() : left.toString();
    }

    /** Adds [item] to the list that GET [path]?[query] answers (from its data file the first time); one at a time, as the app sends several at once. */
    private synchronized void append(String path, String query, Object item) throws JSONException {
        Object answer = edit(path, query);
        if (items(answer) == null) return;
        items(answer).put(item);
        keep(path, query, answer);
    }

    /** Takes out of that list the items whose [key] is one of [values]. */
    private void remove(String path, String query, String key, JSONArray values) throws JSONException {
        Object answer = edit(path, query);
        JSONArray list = items(answer);
        if (list == null || values == null) return;
        for (int i = list.length() - 1; i >= 0; i--) {
            for (int j = 0; j < values.length(); j++) {
                if (values.getString(j).equals(list.getJSONObject(i).optString(key))) {
                    list.remove(i);
                    break;
                }
            }
        }
        keep(path, query, answer);
    }

    /** What a write does to a comment: the list it stands in and its place there. */
    private interface Change {
        void apply(JSONArray list, int index) throws JSONException;
    }

    /** Applies [change] to the comment [id] in any comments list (the kept ones, then the data files'). */
    private void comment(String id, Change change) throws JSONException {
        java.util.List<String> names = new java.util.ArrayList<>(kept.keySet());
        java.nio.file.Path root = data.toPath();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root)) {
            files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith("comments.json")).forEach(f -> names.add(f.substring(0, f.length() - 5)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (String name : names) {
            if (!name.endsWith("comments") || name.contains("_id") || !kept.containsKey(name) && !new File(data, name + ".json").isFile()) continue;
            Object answer = new org.json.JSONTokener(kept.containsKey(name) ? kept.get(name) : read(name + ".json")).nextValue();
            if (comment(items(answer), id, change)) {
                kept.put(name, answer.toString());
                return;
            }
        }
    }

    private static boolean comment(JSONArray list, String id, Change change) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject comment = list.getJSONObject(i);
            if (id.equals(comment.optString("id"))) {
                change.apply(list, i);
                return true;
            }
            if (comment(comment.optJSONArray("subComments"), id, change)) return true;
        }
        return false;
    }

    /** The words of the word data (data/words), by their text in lower case, each as a dictionary word: the first one (files by name) with a translation. */
    private Map<String, JSONObject> words() throws JSONException {
        Map<String, JSONObject> words = new java.util.TreeMap<>();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(data, "words").toPath())) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                words(new org.json.JSONTokener(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).nextValue(), words);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return words;
    }

    private static void words(Object json, Map<String, JSONObject> words) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            String word = object.optString("word").toLowerCase();
            if (!word.isEmpty() && object.opt("translation") instanceof String && !words.containsKey(word)) {
                words.put(word, new JSONObject().put("id", object.optInt("id")).put("wordId", object.optInt("wordId", object.optInt("id"))).put("word", object.getString("word"))
                        .put("translation", object.getString("translation")).put("partOfSpeech", object.optString("partOfSpeech", object.optString("pos", object.optString("part_of_speech", null)))));
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) words(object.get(keys.next()), words);
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) words(((JSONArray) json).get(i), words);
        }
    }

    /** The first object with this id in the data files (the entity a favourite names). */
    private static Object entity(File dir, String id) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                Object found = file.isDirectory() ? entity(file, id) : file.getName().endsWith(".json")
                        ? entity(new org.json.JSONTokener(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).nextValue(), id) : null;
                if (found != null) return found;
            } catch (IOException | JSONException e) {
                // a file that doesn't read names no entity
            }
        }
        return null;
    }

    private static Object entity(Object json, String id) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (id.equals(object.optString("id")) && object.has("title")) return object;
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                Object found = entity(object.get(keys.next()), id);
                if (found != null) return found;
            }
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                Object found = entity(((JSONArray) json).get(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String register(JSONObject sent) throws JSONException {
        String email = sent.optString("email");
        if (accounts.containsKey(email)) return "!422{}";
        JSONObject user = new JSONObject(file("users", null, ".json"));
        user.put("id", 1000 + accounts.size());
        user.put("email", email);
        user.put("user_registered", System.currentTimeMillis() / 1000);
        accounts.put(email, user);
        passwords.put(email, FIRST_PASSWORD);
        return token(email, true);
    }

    private String signIn(JSONObject sent) throws JSONException {
        String email = sent.optString("email");
        if (!accounts.containsKey(email) || !passwords.get(email).equals(sent.optString("password"))) return "!401{}";
        return token(email, false);
    }

    private String token(String email, boolean registered) throws JSONException {
        String token = "token-" + accounts.get(email).getInt("id");
        tokens.put(token, email);
        return new JSONObject().put("auth_token", token).put("is_registered", registered).toString();
    }

    /** A registered account's password until the app sets another (the real server mails one). */
    public static final String FIRST_PASSWORD = "password";

    /** What a write sends: its body, with its query's pairs beside. */
    private static JSONObject sent(String body, String query) throws JSONException {
        JSONObject sent = form(body);
        JSONObject pairs = form(query == null ? "" : query);
        for (java.util.Iterator<String> keys = pairs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!sent.has(key)) sent.put(key, pairs.get(key));
        }
        return sent;
    }

    /** The request body: a JSON object, or a form read into one. */
    private static JSONObject form(String body) throws JSONException {
        try {
            if (body.trim().startsWith("{")) return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
        JSONObject form = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.endsWith("[]")) form.accumulate(key, value); else form.put(key, value);
        }
        for (java.util.Iterator<String> keys = form.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.endsWith("[]") && !(form.get(key) instanceof JSONArray)) form.put(key, new JSONArray().put(form.get(key)));
        }
        return form;
    }
}
