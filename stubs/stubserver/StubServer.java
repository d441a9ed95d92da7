/*
 * Stand-in for the school API server and the IM server of the app (cn.alvarel.alvarel2bv3), which
 * cannot be had here: it answers the wire the client expects on 127.0.0.1 only, computing every
 * answer from a JSON data file and what was marked so far (kept in memory). A stand-in for tests
 * and start runs, not the real product.
 *
 * Data file: users[{user_id,name,school_code,token,unread}]; papers[{id,marking_name,grade_name,
 * course_name,is_full,students[ids],marking_list[Q],arbitration_list[Q]}], Q = {id,name,is_choose,
 * child[{id,name,score}],papers[{student_id,marking_teacher[{teacher_name,score}]}]} (no "papers":
 * the paper's students); teachers[{user_id,name,group[{id,name,type}]}]; students, moving_students
 * [{user_id,name,parent_list[{user_id,identity,mobile}]}]; offline[{recid,sendtype,sendid,sid,ptype,
 * record[..]}]. Requests write into it: Q.scores {student_id: ["3","2.5"]}, Q.problems [student ids],
 * a user's unread 0; delivered offline entries are removed.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.List;

public final class StubServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PIC = "/28/marking_new/answer_pic";

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> requests = new ArrayList<>();

    /** A refused request: HTTP status and the message for the client. */
    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A question of a paper, its papers (student ids in data order) and what was marked in it. */
    private static final class Question {
        final JsonObject q;
        final List<String> ids = new ArrayList<>();

        Question(JsonObject paper, JsonObject q) {
            this.q = q;
            for (JsonElement e : q.has("papers") ? arr(q, "papers") : arr(paper, "students"))
                ids.add(e.isJsonObject() ? str(e.getAsJsonObject(), "student_id") : e.getAsString());
        }

        boolean scored(String sid) {
            return q.has("scores") && q.getAsJsonObject("scores").has(sid);
        }

        boolean problem(String sid) {
            return arr(q, "problems").contains(idValue(sid));
        }

        int scoredCount() {
            int n = 0;
            for (String sid : ids)
                n += scored(sid) ? 1 : 0;
            return n;
        }

        /** The nearest non-problem position from `from` (exclusive) in direction dir, 0 if none. */
        int step(int from, int dir) {
            for (int i = from + dir; i >= 1 && i <= ids.size(); i += dir)
                if (!problem(ids.get(i - 1)))
                    return i;
            return 0;
        }

        /** The first unscored non-problem position, 0 if none is left. */
        int firstOpen() {
            for (int i = 0; i < ids.size(); i++)
                if (!scored(ids.get(i)) && !problem(ids.get(i)))
                    return i + 1;
            return 0;
        }
    }

    private StubServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (System.getProperty("java.awt.headless") == null)
            System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer stub = new StubServer(server, data);
        server.createContext("/", stub);
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/stubserver/school-data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8123;
        start(port, file);
        System.out.println("StubServer on http://127.0.0.1:" + port + "/ (IM: /im), data " + file);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> p = new LinkedHashMap<>();
            StringBuilder log = new StringBuilder();
            parse(ex.getRequestURI().getRawQuery(), p, log);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                parse(in.hasNext() ? in.next() : "", p, log);
            }
            requests.add(log.length() == 0 ? path : path + "?" + log);
            if (path.equals(PIC)) {
                type = "image/png";
                body = picture(p);
            } else {
                JsonElement out = route(path, p, ex.getRequestHeaders().getFirst("token"));
                body = out == null ? null : json(o("code", 200, "msg", "ok", "data", out));
            }
        } catch (RuntimeException e) {
            status = e instanceof Fail ? ((Fail) e).status : 400;
            body = json(o("code", status, "msg", e instanceof Fail ? e.getMessage() : "请求有误: " + e));
        }
        if (body == null) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private JsonElement route(String path, Map<String, String> p, String token) {
        switch (path) {
            case "/28/marking_new/task_list": return taskList(p);
            case "/28/marking_new/task": return task(p);
            case "/28/marking_new/student_answer": return studentAnswer(p);
            case "/28/marking_new/marking_answer": return markingAnswer(p);
            case "/28/marking_new/set_problem": return setProblem(p);
            case "/24/im/teacher_list": return lists("list", arr(data, "teachers"));
            case "/24/im/parent_list":
                return lists("list", arr(data, "students"), "moving_list", arr(data, "moving_students"));
            case "/2/school_public/empty_message_number": return emptyMessages(token);
            case "/im/message/getofflineinfo.json": return offline(str(p, "recid"));
            default: throw new Fail(404, "接口不存在: " + path);
        }
    }

    // ---- marking ----

    private JsonElement taskList(Map<String, String> p) {
        JsonObject paper = find(arr(data, "papers"), "id", str(p, "marking_paper_id"));
        if (paper == null)
            return null;
        JsonArray marking = new JsonArray(), arbitration = new JsonArray();
        for (Question q : questions(paper, "1"))
            marking.add(o("id", q.q.get("id"), "name", str(q.q, "name"), "is_choose", num(q.q, "is_choose"),
                    "marking_count", q.scoredCount(), "student_count", q.ids.size()));
        for (Question q : questions(paper, "2"))
            arbitration.add(o("id", q.q.get("id"), "name", str(q.q, "name"), "is_choose", num(q.q, "is_choose"),
                    "marking_count", q.scoredCount(), "all_marking_count", q.scoredCount(),
                    "arbitration_count", q.ids.size()));
        return o("marking_name", str(paper, "marking_name"), "grade_name", str(paper, "grade_name"),
                "course_name", str(paper, "course_name"), "student_count", arr(paper, "students").size(),
                "marking_list", marking, "arbitration_list", arbitration);
    }

    private JsonElement task(Map<String, String> p) {
        JsonObject paper = find(arr(data, "papers"), "id", str(p, "marking_paper_id"));
        String group = group(p);
        List<Question> qs = paper == null ? new ArrayList<Question>() : questions(paper, group);
        if (qs.isEmpty())
            return null;
        // The question asked for, else the first with papers left, else the first.
        Question q = str(p, "id").isEmpty() ? null : question(paper, group, str(p, "id"));
        for (Question each : qs)
            q = q == null && each.firstOpen() > 0 ? each : q;
        q = q == null ? qs.get(0) : q;
        int pos = position(p, q.ids, false), at;
        if ("0".equals(str(p, "type"))) {
            at = q.step(pos, 1);
            at = at > 0 ? at : q.firstOpen();
        } else if ("1".equals(str(p, "type"))) {
            at = q.step(pos, -1);
        } else {
            at = pos > 0 ? pos : q.firstOpen();
        }
        at = at > 0 ? at : pos > 0 ? pos : q.ids.isEmpty() ? 0 : 1;
        String sid = at > 0 ? q.ids.get(at - 1) : null;
        // A group 1 paper counts as arbitrated when the same question id in group 2 has scored it.
        JsonObject a = group.equals("1") ? find(arr(paper, "arbitration_list"), "id", str(q.q, "id")) : null;
        JsonArray groups = new JsonArray(), list = new JsonArray();
        groups.add(o("select", flag(group.equals("1"))));
        groups.add(o("select", flag(group.equals("2"))));
        for (Question each : qs)
            list.add(entry(each, each.q == q.q, sid, group.equals("2")));
        return o("student_id", sid == null ? 0 : idValue(sid), "marking_position", at,
                "is_read", q.scoredCount(), "have_read", q.ids.size(), "is_completed", flag(q.firstOpen() == 0),
                "is_full", num(paper, "is_full"), "is_problem", flag(sid != null && q.problem(sid)),
                "is_arbitration", flag(a != null && sid != null && new Question(paper, a).scored(sid)),
                "exist_last", flag(q.step(at, -1) > 0), "exist_next", flag(q.step(at, 1) > 0),
                "group", groups, "list", list);
    }

    /** A question of the task's list with this paper's scores and, in arbitration, the earlier teachers'. */
    private static JsonObject entry(Question q, boolean selected, String sid, boolean arbitration) {
        JsonArray given = sid != null && q.scored(sid) ? q.q.getAsJsonObject("scores").getAsJsonArray(sid) : null;
        JsonArray defs = arr(q.q, "child"), child = new JsonArray(), teachers = new JsonArray();
        double total = 0;
        for (int i = 0; i < defs.size(); i++) {
            JsonObject c = defs.get(i).getAsJsonObject();
            String got = given == null || i >= given.size() ? "" : given.get(i).getAsString();
            total += got.isEmpty() ? 0 : Double.parseDouble(got);
            child.add(o("id", c.get("id"), "name", str(c, "name"), "score", text(c.get("score")), "student_score", got));
        }
        JsonObject own = arbitration && sid != null ? find(arr(q.q, "papers"), "student_id", sid) : null;
        for (JsonElement t : own == null ? new JsonArray() : arr(own, "marking_teacher"))
            teachers.add(o("teacher_name", str(t.getAsJsonObject(), "teacher_name"),
                    "score", text(t.getAsJsonObject().get("score"))));
        // With no paper to show, the places of the two earlier markings stay blank.
        while (arbitration && own == null && teachers.size() < 2)
            teachers.add(o("teacher_name", "", "score", ""));
        return o("id", q.q.get("id"), "name", str(q.q, "name"), "select", flag(selected),
                "student_score", given == null ? "" : fmt(total), "child", child, "marking_teacher", teachers);
    }

    private JsonElement studentAnswer(Map<String, String> p) {
        String sid = studentOf(p, question(paper(p), group(p), str(p, "id")));
        return o("subject_answer_pic", PIC.substring(1) + "?marking_paper_id=" + str(p, "marking_paper_id")
                + "&id=" + str(p, "id") + "&student_id=" + sid);
    }

    private JsonElement markingAnswer(Map<String, String> p) {
        JsonObject paper = paper(p);
        String group = group(p);
        Question q = question(paper, group, str(p, "id"));
        String sid = studentOf(p, q);
        if (q.problem(sid))
            throw new Fail(400, "问题卷不能评分");
        JsonArray defs = arr(q.q, "child"), scores = new JsonArray();
        String[] parts = str(p, "score").split(",", -1);
        if (parts.length != defs.size())
            throw new Fail(400, "分数个数不对");
        for (int i = 0; i < parts.length; i++) {
            String s = parts[i].trim();
            // At least 0, at most one decimal, in steps of 0.5.
            if (!s.matches("\\d+(\\.[05])?"))
                throw new Fail(400, "分数须为不小于0、以0.5为步长的数: " + s);
            if (Double.parseDouble(s) > defs.get(i).getAsJsonObject().get("score").getAsDouble())
                throw new Fail(400, "得分不能大于满分");
            scores.add(fmt(Double.parseDouble(s)));
        }
        if (!q.q.has("scores"))
            q.q.add("scores", new JsonObject());
        q.q.getAsJsonObject("scores").add(sid, scores);
        String other = group.equals("1") ? "2" : "1";
        int done = q.firstOpen() > 0 ? 0 : anyLeft(paper, group) ? 2 : anyLeft(paper, other) ? 4 : 1;
        return o("completed_count", q.scoredCount(), "is_completed", done);
    }

    private JsonElement setProblem(Map<String, String> p) {
        Question q = anyQuestion(paper(p), str(p, "id"));
        String sid = studentOf(p, q);
        if (q.scored(sid))
            throw new Fail(400, "该试卷已评分，不能标为问题卷");
        if (!q.q.has("problems"))
            q.q.add("problems", new JsonArray());
        if (!q.problem(sid))
            q.q.getAsJsonArray("problems").add(idValue(sid));
        return new JsonObject();
    }

    /** The answer picture of one student for one question: the ids and a scrawl of his own. */
    private byte[] picture(Map<String, String> p) {
        Question q = anyQuestion(paper(p), str(p, "id"));
        String sid = studentOf(p, q);
        BufferedImage img = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 400);
        g.setColor(new Color(0x333333));
        // ASCII only: a headless JVM may have no font for Chinese names.
        g.setFont(new Font("SansSerif", Font.BOLD, 24));
        g.drawString("student " + sid + "  question " + str(q.q, "id"), 24, 50);
        g.setColor(new Color(0x1a3c8c));
        g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        Random r = new Random(sid.hashCode() * 31L + str(q.q, "id").hashCode());
        for (int line = 0, lines = 3 + r.nextInt(3); line < lines; line++) {
            int y = 120 + line * 55, x = 30, end = 250 + r.nextInt(320), py = y;
            while (x < end) {
                int nx = x + 6 + r.nextInt(14), ny = y + r.nextInt(25) - 12;
                g.drawLine(x, py, nx, ny);
                x = nx;
                py = ny;
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- IM and school_public ----

    private JsonElement emptyMessages(String token) {
        JsonObject user = token == null ? null : find(arr(data, "users"), "token", token);
        if (user == null)
            throw new Fail(400, "未登录");
        user.addProperty("unread", 0);
        return new JsonObject();
    }

    /** The entries waiting for recid; each is delivered once, so it leaves the state. */
    private JsonElement offline(String recid) {
        JsonArray waiting = arr(data, "offline"), out = new JsonArray();
        for (int i = 0; i < waiting.size(); i++) {
            if (str(waiting.get(i).getAsJsonObject(), "recid").equals(recid)) {
                JsonObject entry = waiting.remove(i--).getAsJsonObject().deepCopy();
                entry.remove("recid");
                out.add(entry);
            }
        }
        return out.size() == 0 ? null : o("list", out);
    }

    /** The given lists under their keys, or null (204) when all are empty. */
    private static JsonElement lists(Object... kv) {
        for (int i = 1; i < kv.length; i += 2)
            if (((JsonArray) kv[i]).size() > 0)
                return o(kv);
        return null;
    }

    // ---- lookups ----

    private JsonObject paper(Map<String, String> p) {
        JsonObject paper = find(arr(data, "papers"), "id", str(p, "marking_paper_id"));
        if (paper == null)
            throw new Fail(400, "试卷不存在: " + str(p, "marking_paper_id"));
        return paper;
    }

    private static String group(Map<String, String> p) {
        return "2".equals(str(p, "group")) ? "2" : "1";
    }

    private static List<Question> questions(JsonObject paper, String group) {
        List<Question> qs = new ArrayList<>();
        for (JsonElement e : arr(paper, group.equals("2") ? "arbitration_list" : "marking_list"))
            qs.add(new Question(paper, e.getAsJsonObject()));
        return qs;
    }

    private static Question question(JsonObject paper, String group, String id) {
        for (Question q : questions(paper, group))
            if (str(q.q, "id").equals(id))
                return q;
        throw new Fail(400, "题目不存在: " + id);
    }

    /** For requests without a group: the marking list first, then the arbitration list. */
    private static Question anyQuestion(JsonObject paper, String id) {
        return question(paper, find(arr(paper, "marking_list"), "id", id) != null ? "1" : "2", id);
    }

    private static boolean anyLeft(JsonObject paper, String group) {
        for (Question q : questions(paper, group))
            if (q.firstOpen() > 0)
                return true;
        return false;
    }

    /** The student whose paper a request names: by student_id, else by marking_position. */
    private static String studentOf(Map<String, String> p, Question q) {
        int at = position(p, q.ids, true);
        if (at == 0)
            throw new Fail(400, "本题没有这份试卷: " + str(p, "student_id"));
        return q.ids.get(at - 1);
    }

    /** The 1-based position named by marking_position or student_id (the one asked first), 0 if none. */
    private static int position(Map<String, String> p, List<String> ids, boolean studentFirst) {
        String pos = str(p, "marking_position");
        int byStudent = ids.indexOf(str(p, "student_id")) + 1;
        int byPos = pos.matches("\\d{1,9}") && Integer.parseInt(pos) <= ids.size() ? Integer.parseInt(pos) : 0;
        return studentFirst && byStudent > 0 || byPos == 0 ? byStudent : byPos;
    }

    // ---- small helpers ----

    /** A JSON object from key, value pairs. */
    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static byte[] json(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    private static int flag(boolean b) {
        return b ? 1 : 0;
    }

    /** "3" for whole numbers, "2.5" otherwise. */
    private static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static String text(JsonElement score) {
        return score.getAsJsonPrimitive().isNumber() ? fmt(score.getAsDouble()) : score.getAsString();
    }

    private static JsonPrimitive idValue(String id) {
        return id.matches("\\d{1,18}") ? new JsonPrimitive(Long.parseLong(id)) : new JsonPrimitive(id);
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a)
            if (e.isJsonObject() && str(e.getAsJsonObject(), key).equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o.get(k) instanceof JsonArray ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static int num(JsonObject o, String k) {
        return o.get(k) instanceof JsonPrimitive ? o.get(k).getAsInt() : 0;
    }

    private static String str(JsonObject o, String k) {
        return o.get(k) instanceof JsonPrimitive ? o.get(k).getAsString() : "";
    }

    private static String str(Map<String, String> p, String k) {
        return p.containsKey(k) ? p.get(k).trim() : "";
    }

    private static void parse(String raw, Map<String, String> p, StringBuilder log) throws IOException {
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.put(k, v);
            log.append(log.length() == 0 ? "" : "&").append(k).append('=').append(v);
        }
    }
}
