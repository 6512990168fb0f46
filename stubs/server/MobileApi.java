// Stand-in for the training platform's mobile API server: the endpoints under /api/mobile/
// (one route each in routes()), their state kept in memory, seeded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

class MobileApi {

    /** One request: form fields (names case-insensitive), JSON body, the signed-in user. */
    static class Req {
        Map<String, String> p;
        JsonObject body;
        String sign;
        JsonObject user;

        String p(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        int page() {
            return Math.max(1, num(p("page"), 1));
        }

        int rows() {
            String r = p("Rows").isEmpty() ? p("pageCount") : p("Rows");
            return Math.max(1, num(r, 10));
        }
    }

    final String base;
    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> signs = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    MobileApi(JsonObject seed, String base) {
        this.seed = seed;
        this.base = base;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject progress = new JsonObject();
            for (JsonElement pe : u.getAsJsonArray("Progress")) {
                progress.add(s(pe.getAsJsonObject(), "CourseId"), pe);
            }
            u.add("P", progress);
            u.add("Exams", new JsonObject());
            users.put(s(u, "UserAccount"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("examResults")) {
            JsonObject r = e.getAsJsonObject();
            users.get(s(r, "UserAccount")).getAsJsonObject("Exams").add(s(r, "ExamId"), r);
        }
        for (JsonObject c : list("classes")) {
            c.addProperty("StartDate", day(c.get("StartDay").getAsInt()) + " 08:00:00");
            c.addProperty("EndDate", day(c.get("EndDay").getAsInt()) + " 18:00:00");
            JsonObject signs = c.has("Signs") ? c.getAsJsonObject("Signs") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : signs.entrySet()) {
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    JsonObject rec = r.getAsJsonObject();
                    rec.addProperty("Date", day(rec.get("Day").getAsInt()));
                }
            }
            c.add("Signs", signs);
        }
        routes();
    }

    /** Answers one call of /api/mobile/{name}; null when there is no such endpoint. */
    synchronized JsonObject call(String name, Req r) {
        Function<Req, JsonObject> f = routes.get(name.toLowerCase());
        if (f == null) {
            return null;
        }
        if (!name.equalsIgnoreCase("Login")) {
            String account = r.sign == null ? null : signs.get(r.sign);
            if (account == null) {
                return answer(401, "登录已失效，请重新登录", JsonNull.INSTANCE);
            }
            r.user = users.get(account);
        }
        return f.apply(r);
    }

    private void on(String name, Function<Req, JsonObject> f) {
        routes.put(name.toLowerCase(), f);
    }

    private void routes() {
        on("Login", r -> {
            JsonObject u = users.get(r.p("UserAccount"));
            if (u == null || !s(u, "Password").equals(r.p("Password"))) {
                return fail("账号或密码错误");
            }
            String account = s(u, "UserAccount");
            signs.values().removeIf(account::equals);
            String sign = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            signs.put(sign, account);
            return ok("登录成功", o("Sign", sign, "UserAccount", account, "Username", s(u, "Username"), "Roles", s(u, "Roles")));
        });
        on("LoginOut", r -> {
            signs.remove(r.sign);
            return ok("已退出登录", JsonNull.INSTANCE);
        });
        on("CheckLoginStatus", r -> ok(o("OnlineFlag", true)));
        on("GetUserInfo", r -> ok(userInfo(r.user)));
        on("UpdateUserInfo", r -> {
            JsonObject u = r.user;
            u.addProperty("Username", r.p("Name"));
            for (JsonObject g : list("groups")) {
                if (s(g, "UserGroupId").equals(r.p("GroupId")) || s(g, "UserGroupName").equals(r.p("GroupId"))) {
                    u.addProperty("GroupId", g.get("UserGroupId").getAsInt());
                }
            }
            String[][] fields = {{"IdCard", "IdCard"}, {"Email", "Email"}, {"Business", "UserZW"}, {"Sex", "Sex"},
                    {"Nation", "Nation"}, {"Party", "Party"}, {"Birthday", "Birthday"}, {"Tel", "Tel"},
                    {"Grade", "Grade"}, {"Degree", "Degree"}};
            for (String[] f : fields) {
                u.addProperty(f[1], r.p(f[0]));
            }
            u.addProperty("batchId", num(r.p("BatchId"), -1));
            return ok("修改成功", userInfo(u));
        });
        on("GetDegreeList", r -> ok(o("GroupInfoList", seed.get("degrees"))));
        on("GetGradeList", r -> ok(o("GroupInfoList", seed.get("grades"))));
        on("GetBatchList", r -> ok(seed.get("batches")));
        on("GetGroupList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : list("groups")) {
                if (s(g, "ParentId").equals(r.p("ParentId"))) {
                    out.add(o("UserGroupId", g.get("UserGroupId"), "UserGroupName", s(g, "UserGroupName")));
                }
            }
            return ok(o("GroupInfoList", out));
        });
        on("SendMsg", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(r.p("MobileNo"), code);
            System.out.println("[短信] 发送到 " + r.p("MobileNo") + " 的验证码: " + code);
            return ok("验证码已发送", JsonNull.INSTANCE);
        });
        on("UpdateMobile", r -> {
            String mobile = s(r.user, "Mobile");
            if (!mobile.isEmpty() && !mobile.equals(r.p("OldMobile"))) {
                return fail("原手机号码不正确");
            }
            if (r.p("SmgCode").isEmpty() || !r.p("SmgCode").equals(codes.get(r.p("NewMobile")))) {
                return fail("验证码不正确");
            }
            codes.remove(r.p("NewMobile"));
            r.user.addProperty("Mobile", r.p("NewMobile"));
            return ok("手机号码修改成功", JsonNull.INSTANCE);
        });
        on("CommentType", r -> ok(o("List", seed.get("feedbackTypes"))));
        on("AddMessage", r -> {
            if (r.p("Title").isEmpty() || r.p("Content").isEmpty()) {
                return fail("请填写反馈标题和内容");
            }
            feedback.add(o("UserAccount", s(r.user, "UserAccount"), "Title", r.p("Title"), "Content", r.p("Content"),
                    "ClassCode", r.p("ClassCode"), "CreateDate", now()));
            return ok("提交成功，感谢您的反馈", JsonNull.INSTANCE);
        });
        on("GetChannelInfoList", r -> ok(o("List", subtree(list("channels"), num(r.p("ParentId"), 0)))));
        on("GetArticleChannelInfoList", r -> ok(o("List", subtree(list("articleChannels"), num(r.p("ParentId"), 0)))));
        on("GetCourseInfoList", r -> {
            Set<String> channels = new HashSet<>();
            int channel = num(r.p("ChannelId"), 0);
            channels.add(String.valueOf(channel));
            for (JsonElement c : subtree(list("channels"), channel)) {
                channels.add(s(c.getAsJsonObject(), "ChannelId"));
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : list("courses")) {
                if ((channel == 0 || channels.contains(s(c, "ChannelId")))
                        && (r.p("classtypeid").isEmpty() || r.p("classtypeid").equals(s(c, "ClassTypeId")))
                        && s(c, "CourseName").contains(r.p("Keyword"))
                        && s(c, "TeacherName").contains(r.p("TeacherName"))) {
                    found.add(c);
                }
            }
            if (!r.p("Sort").isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparing(c -> s(c, r.p("Sort")));
                found.sort("desc".equalsIgnoreCase(r.p("Order")) ? by.reversed() : by);
            }
            return ok(o("List", courses(page(found, r), r.user, false)));
        });
        on("GetCourseDetail", r -> {
            JsonObject c = find("courses", "CourseId", r.p("Id"));
            return c == null ? fail("课程不存在") : ok(course(c, r.user, true));
        });
        on("UpdateUserCourse", r -> {
            JsonObject c = find("courses", "CourseId", r.p("CourseId"));
            JsonArray mine = r.user.getAsJsonArray("Courses");
            JsonPrimitive id = new JsonPrimitive(r.p("CourseId"));
            if (c == null) {
                return fail("课程不存在");
            } else if (r.p("addAndDel").equals("add")) {
                if (!mine.contains(id)) {
                    mine.add(id);
                }
                return ok("已加入我的课程", course(c, r.user, false));
            } else if (r.p("addAndDel").equals("del")) {
                mine.remove(id);
                return ok("已移出我的课程", course(c, r.user, false));
            }
            return fail("addAndDel 应为 add 或 del");
        });
        on("getusercourseinfolist", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement id : r.user.getAsJsonArray("Courses")) {
                JsonObject c = find("courses", "CourseId", id.getAsString());
                boolean done = progress(r.user, id.getAsString()).get("BrowseScore").getAsString().equals("100");
                if (s(c, "CourseName").contains(r.p("Keyword"))
                        && (r.p("Finish").isEmpty() || r.p("Finish").equals(done ? "1" : "0"))) {
                    found.add(c);
                }
            }
            return ok(o("List", courses(page(found, r), r.user, false)));
        });
        on("GetHistoryCourse", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (String id : r.user.getAsJsonObject("P").keySet()) {
                if (!s(r.user.getAsJsonObject("P").getAsJsonObject(id), "ActiveDate").isEmpty()) {
                    found.add(find("courses", "CourseId", id));
                }
            }
            found.sort(Comparator.comparing((JsonObject c) -> s(progress(r.user, s(c, "CourseId")), "ActiveDate")).reversed());
            return ok(o("List", courses(found, r.user, false)));
        });
        on("UploadTimeNode", r -> {
            JsonObject c = find("courses", "CourseId", r.p("CourseId"));
            String t = r.p("TimeNode");
            if (c == null || !t.matches("\\d{6}")) {
                return fail("课程或时间节点不正确");
            }
            int seconds = num(t.substring(0, 2), 0) * 3600 + num(t.substring(2, 4), 0) * 60 + num(t.substring(4), 0);
            int score = Math.min(100, seconds * 100 / Math.max(1, num(s(c, "Duration"), 1) * 60));
            JsonObject p = studied(r.user, s(c, "CourseId"));
            p.addProperty("LastLocation", String.valueOf(seconds));
            p.addProperty("BrowseScore", String.valueOf(Math.max(score, num(s(p, "BrowseScore"), 0))));
            return ok("进度已保存", o("BrowseScore", s(p, "BrowseScore"), "LastLocation", s(p, "LastLocation")));
        });
        on("SyncUserStudyData", r -> {
            JsonObject c = find("courses", "CourseId", r.body == null ? "" : s(r.body, "courseId"));
            if (c == null || !c.has("Nodes")) {
                return fail("课程不存在");
            }
            JsonObject p = studied(r.user, s(c, "CourseId"));
            JsonObject nodes = p.getAsJsonObject("Nodes");
            for (JsonElement e : r.body.getAsJsonArray("Data")) {
                JsonObject d = e.getAsJsonObject();
                if (find(c.getAsJsonArray("Nodes"), "NodeId", s(d, "NodeId")) == null) {
                    return fail("章节不存在");
                }
                JsonObject old = nodes.getAsJsonObject(s(d, "NodeId"));
                boolean done = "C".equalsIgnoreCase(s(d, "Status")) || (old != null && s(old, "Status").equals("C"));
                nodes.add(s(d, "NodeId"), o("Time", s(d, "Time"), "Status", done ? "C" : "S"));
                p.addProperty("LastNodeId", s(d, "NodeId"));
            }
            int done = 0;
            for (String id : nodes.keySet()) {
                done += s(nodes.getAsJsonObject(id), "Status").equals("C") ? 1 : 0;
            }
            p.addProperty("BrowseScore", String.valueOf(done * 100 / c.getAsJsonArray("Nodes").size()));
            return ok("进度已同步", o("BrowseScore", s(p, "BrowseScore"), "LastNodeId", s(p, "LastNodeId")));
        });
        on("getCourseCommentList", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : list("comments")) {
                if (s(m, "CourseId").equals(r.p("courseId")) && s(m, "Content").contains(r.p("Keyword"))) {
                    found.add(m);
                }
            }
            found.sort(Comparator.comparing((JsonObject m) -> s(m, "CreateDate")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject m : page(found, r)) {
                out.add(o("Username", s(users.get(s(m, "UserAccount")), "Username"), "Content", s(m, "Content"),
                        "Score", s(m, "Score"), "CreateDate", s(m, "CreateDate")));
            }
            return ok(o("TotalCount", String.valueOf(found.size()), "List", out));
        });
        on("AddCourseComment", r -> {
            if (find("courses", "CourseId", r.p("CourseId")) == null) {
                return fail("课程不存在");
            }
            if (r.p("Content").trim().isEmpty()) {
                return fail("评论内容不能为空");
            }
            int score = Math.max(1, Math.min(5, num(r.p("Score"), 5)));
            seed.getAsJsonArray("comments").add(o("CourseId", r.p("CourseId"), "UserAccount", s(r.user, "UserAccount"),
                    "Content", r.p("Content").trim(), "Score", String.valueOf(score), "CreateDate", now()));
            return ok("评论成功", JsonNull.INSTANCE);
        });
        on("GetNoticeInfoList", r -> {
            List<JsonObject> found = list("notices");
            found.sort(Comparator.comparing((JsonObject n) -> s(n, "CreateDate")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject n : page(found, r)) {
                out.add(o("Id", s(n, "Id"), "Title", s(n, "Title"), "CreateDate", s(n, "CreateDate")));
            }
            return ok(o("List", out));
        });
        on("GetArticleInfoList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : page(search("articles", "Title", r.p("Keyword")), r)) {
                out.add(o("Id", s(a, "Id"), "Title", s(a, "Title"), "Img", file("article-" + s(a, "Id") + ".png"),
                        "Url", file("article-" + s(a, "Id") + ".html"), "CreateDate", s(a, "CreateDate")));
            }
            return ok(o("List", out));
        });
        on("GetBookInfoList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : page(search("books", "BookName", r.p("Keyword")), r)) {
                out.add(o("Id", s(b, "Id"), "BookName", s(b, "BookName"), "Author", s(b, "Author"),
                        "Img", file("book-" + s(b, "Id") + ".png"), "Description", s(b, "Description")));
            }
            return ok(o("List", out));
        });
        on("GetExamList", r -> {
            int type = num(r.p("TypeId"), 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : list("exams")) {
                if ((type == 0 || e.get("TypeId").getAsInt() == type) && s(e, "ExamTitle").contains(r.p("Keyword"))
                        && (r.p("ExamType").isEmpty() || r.p("ExamType").equals(examStatus(r.user, e)))) {
                    found.add(e);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject e : page(found, r)) {
                JsonObject result = r.user.getAsJsonObject("Exams").getAsJsonObject(s(e, "ExamId"));
                out.add(o("ExamId", e.get("ExamId"), "ExamTitle", s(e, "ExamTitle"), "TimeLimit", s(e, "TimeLimit"),
                        "TotalScore", score(total(e)), "PassScore", s(e, "PassScore"),
                        "UserScore", result == null || !result.has("Score") ? "" : score(result.get("Score").getAsDouble()),
                        "ExamStatus", examStatus(r.user, e), "EndDate", s(e, "EndDate")));
            }
            return ok(o("List", out));
        });
        on("GetExam", r -> {
            JsonObject e = find("exams", "ExamId", r.p("Id"));
            if (e == null) {
                return fail("试卷不存在");
            }
            JsonArray themes = new JsonArray();
            for (JsonElement te : e.getAsJsonArray("Themes")) {
                JsonObject t = te.getAsJsonObject();
                JsonArray items = new JsonArray();
                for (JsonElement i : t.getAsJsonArray("Items")) {
                    items.add(o("ThemeItemFlag", i.getAsJsonArray().get(0), "ThemeItemTitle", i.getAsJsonArray().get(1)));
                }
                themes.add(o("ThemeId", t.get("ThemeId"), "ThemeTitle", s(t, "ThemeTitle"), "ThemeType", s(t, "ThemeType"),
                        "ThemeScore", t.get("ThemeScore"), "ItemInfo", items));
            }
            return ok(o("ExamTitle", s(e, "ExamTitle"), "TimeLimit", s(e, "TimeLimit"), "ThemeInfoList", themes));
        });
        on("UpdateUserExam", r -> {
            JsonObject e = find("exams", "ExamId", r.body == null ? "" : s(r.body, "ExamId"));
            if (e == null) {
                return fail("试卷不存在");
            }
            Map<String, String> answers = new HashMap<>();
            for (JsonElement a : r.body.getAsJsonArray("Data")) {
                answers.put(s(a.getAsJsonObject(), "QuestionId"), s(a.getAsJsonObject(), "Answer"));
            }
            double got = 0;
            boolean opinion = false;
            for (JsonElement te : e.getAsJsonArray("Themes")) {
                JsonObject t = te.getAsJsonObject();
                String given = answers.getOrDefault(s(t, "ThemeId"), "");
                opinion |= s(t, "ThemeType").equals("3");
                got += correct(s(t, "ThemeType"), s(t, "Key"), given) ? t.get("ThemeScore").getAsDouble() : 0;
            }
            if (opinion) {
                return fail("等待阅卷 :)");
            }
            JsonObject result = r.user.getAsJsonObject("Exams").getAsJsonObject(s(e, "ExamId"));
            if (result == null) {
                result = o("ExamId", e.get("ExamId"), "Passed", false);
                r.user.getAsJsonObject("Exams").add(s(e, "ExamId"), result);
            }
            boolean pass = got >= num(s(e, "PassScore"), 0);
            result.addProperty("Score", Math.max(got, result.has("Score") ? result.get("Score").getAsDouble() : 0));
            result.addProperty("Passed", result.get("Passed").getAsBoolean() || pass);
            return ok("交卷成功", o("Score", score(got), "TotalScore", score(total(e)), "PassFlag", pass));
        });
        on("GetTrainingTypeList", r -> ok(o("TrainClassList", seed.get("trainingTypes"))));
        on("GetTrainingClass", r -> {
            int type = num(r.p("TypeId"), 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : list("classes")) {
                if ((type == 0 || c.get("TypeId").getAsInt() == type) && s(c, "TrainName").contains(r.p("TrainName"))
                        && (r.p("Status").isEmpty() || r.p("Status").equals(status(r.user, c)))) {
                    found.add(c);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : page(found, r)) {
                JsonObject x = o("Img", file("px-" + s(c, "Id") + ".png"), "Status", status(r.user, c));
                for (String k : new String[]{"Id", "TypeId", "TrainName", "Description", "TrainingObject", "TeachingPlan",
                        "Address", "StartDate", "EndDate"}) {
                    x.add(k, c.get(k));
                }
                out.add(x);
            }
            return ok(o("List", out));
        });
        on("UpdateTrainingStudentup", r -> {
            JsonObject c = find("classes", "Id", r.p("Id"));
            if (c == null) {
                return fail("培训班不存在");
            }
            if (!status(r.user, c).equals("UnJoin")) {
                return fail("您已报名该培训班");
            }
            c.getAsJsonObject("Students").addProperty(s(r.user, "UserAccount"), "UnAudit");
            return ok("报名成功，请等待审核", JsonNull.INSTANCE);
        });
        on("UpdateTrainingStudentdown", r -> {
            JsonObject c = find("classes", "Id", r.p("Id"));
            if (c == null) {
                return fail("培训班不存在");
            }
            if (status(r.user, c).equals("UnJoin")) {
                return fail("您尚未报名该培训班");
            }
            c.getAsJsonObject("Students").remove(s(r.user, "UserAccount"));
            return ok("已取消报名", JsonNull.INSTANCE);
        });
        on("GetClassUserSignList", r -> {
            JsonObject c = find("classes", "Id", r.p("TrainingId"));
            JsonArray out = new JsonArray();
            if (c == null || !(status(r.user, c).equals("Join") || s(r.user, "Roles").equals("classadmin"))) {
                return ok(out);
            }
            JsonObject today = today(c, s(r.user, "UserAccount"));
            List<JsonObject> records = new ArrayList<>();
            if (r.p("TodayFlag").equals("true")) {
                if (today != null) {
                    records.add(today);
                }
            } else {
                JsonArray all = c.getAsJsonObject("Signs").getAsJsonArray(s(r.user, "UserAccount"));
                for (JsonElement e : all == null ? new JsonArray() : all) {
                    records.add(e.getAsJsonObject());
                }
                Comparator<JsonObject> by = Comparator.comparing(e -> s(e, "Date"));
                records.sort("desc".equalsIgnoreCase(r.p("Order")) ? by.reversed() : by);
                records = page(records, r);
            }
            for (JsonObject rec : records) {
                JsonObject x = o("TrainingId", c.get("Id"), "OpenFlag", rec == today, "SignInDate", s(rec, "Date"));
                JsonArray slots = seed.getAsJsonArray("slots");
                String[] keys = {"AmSignIn", "AmSignOut", "PmSignIn", "PmSignOut"};
                for (int i = 0; i < 4; i++) {
                    JsonArray slot = slots.get(i).getAsJsonArray();
                    x.add(keys[i], o("BeginTime", slot.get(1), "EndTime", slot.get(2),
                            "SignFlag", String.valueOf(s(rec, "Flags").charAt(i) == '1'), "SignType", slot.get(0)));
                }
                out.add(x);
            }
            return ok(out);
        });
        on("TrainingSignIn", r -> {
            JsonObject c = find("classes", "Id", r.p("TrainingId"));
            if (c == null || !(status(r.user, c).equals("Join") || s(r.user, "Roles").equals("classadmin"))) {
                return fail("您未参加该培训班，不能签到");
            }
            JsonObject rec = today(c, s(r.user, "UserAccount"));
            if (rec == null) {
                return fail("该培训班今天没有签到安排");
            }
            int i = s(rec, "Flags").indexOf('0');
            if (i < 0) {
                return fail("今天的签到签退已全部完成");
            }
            char[] flags = s(rec, "Flags").toCharArray();
            flags[i] = '1';
            rec.addProperty("Flags", new String(flags));
            String type = seed.getAsJsonArray("slots").get(i).getAsJsonArray().get(0).getAsString();
            return ok(i % 2 == 0 ? "签到成功" : "签退成功", o("SignType", type));
        });
    }

    // ---- users and credits

    private JsonObject userInfo(JsonObject u) {
        double[] credit = credits(u);
        int rank = 1;
        for (JsonObject other : users.values()) {
            rank += credits(other)[0] > credit[0] ? 1 : 0;
        }
        JsonObject group = find("groups", "UserGroupId", s(u, "GroupId"));
        JsonObject x = o("GroupId", u.get("GroupId"), "GroupName", s(group, "UserGroupName"),
                "GradeName", s(find("grades", "Id", s(u, "Grade")), "Name"),
                "DegreeName", s(find("degrees", "Id", s(u, "Degree")), "Name"),
                "batchId", u.get("batchId"), "BatchName", s(find("batches", "Id", s(u, "batchId")), "Name"),
                "ComPubCredit", credit(credit[1]), "ProPubCredit", credit(credit[2]), "ProCredit", credit(credit[3]),
                "TotalCredit", credit(credit[0]), "PassFlag", credit[0] >= Double.parseDouble(s(u, "NeedCredit")),
                "ScoreRank", String.valueOf(rank));
        for (String k : new String[]{"UserAccount", "Username", "Roles", "Sex", "IdCard", "Mobile", "Email", "Tel", "Nation",
                "Party", "Birthday", "UserZW", "Grade", "Degree", "NeedCredit", "NeedRequiredCredit"}) {
            x.addProperty(k, s(u, k));
        }
        // a date-time, as the platform answers (the app shows its date part)
        x.addProperty("Birthday", s(u, "Birthday") + (s(u, "Birthday").length() == 10 ? " 00:00:00" : ""));
        return x;
    }

    /** Credits of the user's finished courses: [0] total, [1..3] by class type. */
    private double[] credits(JsonObject u) {
        double[] credit = new double[4];
        for (String id : u.getAsJsonObject("P").keySet()) {
            JsonObject c = find("courses", "CourseId", id);
            if (s(progress(u, id), "BrowseScore").equals("100")) {
                credit[num(s(c, "ClassTypeId"), 0)] += Double.parseDouble(s(c, "Credit"));
                credit[0] += Double.parseDouble(s(c, "Credit"));
            }
        }
        return credit;
    }

    // ---- courses and study progress

    private JsonArray courses(List<JsonObject> list, JsonObject u, boolean nodes) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            out.add(course(c, u, nodes));
        }
        return out;
    }

    private JsonObject course(JsonObject c, JsonObject u, boolean withNodes) {
        String id = s(c, "CourseId");
        JsonObject p = progress(u, id);
        String ext = s(c, "CourseType").equals("h5") ? "html" : "mp4";
        double sum = 0;
        int count = 0;
        for (JsonObject m : list("comments")) {
            if (s(m, "CourseId").equals(id)) {
                sum += num(s(m, "Score"), 0);
                count++;
            }
        }
        int learners = 0;
        for (JsonObject other : users.values()) {
            learners += other.getAsJsonObject("P").has(id) ? 1 : 0;
        }
        JsonArray nodes = new JsonArray();
        JsonArray seedNodes = c.has("Nodes") ? c.getAsJsonArray("Nodes") : new JsonArray();
        for (JsonElement e : withNodes ? seedNodes : new JsonArray()) {
            JsonObject n = e.getAsJsonObject();
            JsonObject np = p.getAsJsonObject("Nodes").getAsJsonObject(s(n, "NodeId"));
            nodes.add(o("NodeId", s(n, "NodeId"), "NodeName", s(n, "NodeName"), "Mp4", file("node-" + s(n, "NodeId") + ".mp4"),
                    "Time", np == null ? "0" : s(np, "Time"), "Status", np == null ? "" : s(np, "Status")));
        }
        String lastNode = s(p, "LastNodeId").isEmpty() && seedNodes.size() > 0
                ? s(seedNodes.get(0).getAsJsonObject(), "NodeId") : s(p, "LastNodeId");
        int duration = num(s(c, "Duration"), 0);
        JsonObject channel = find("channels", "ChannelId", s(c, "ChannelId"));
        JsonObject x = o("CourseImg", file("course-" + id + ".png"), "OnlineUrl", file("course-" + id + "." + ext),
                "ExtensionName", ext, "ChannelName", s(channel, "ChannelName"),
                "AvgScore", String.format(java.util.Locale.ROOT, "%.1f", count == 0 ? 0 : sum / count), "UserCount", String.valueOf(learners),
                "BrowseScore", s(p, "BrowseScore"), "Remainder", String.valueOf(duration - duration * num(s(p, "BrowseScore"), 0) / 100),
                "LastLocation", s(p, "LastLocation"), "LastNodeId", lastNode, "ActiveDate", s(p, "ActiveDate"),
                "SelectFlag", u.getAsJsonArray("Courses").contains(new JsonPrimitive(id)), "NodeList", nodes);
        for (String k : new String[]{"CourseId", "CourseName", "CourseType", "ClassTypeId", "TeacherName", "Description",
                "Credit", "Duration", "CreateDate"}) {
            x.addProperty(k, s(c, k));
        }
        return x;
    }

    /** The user's progress on a course (a blank one when never studied). */
    private JsonObject progress(JsonObject u, String courseId) {
        JsonObject p = u.getAsJsonObject("P").getAsJsonObject(courseId);
        if (p == null) {
            p = new JsonObject();
        }
        for (String k : new String[]{"BrowseScore", "LastLocation"}) {
            if (!p.has(k)) {
                p.addProperty(k, "0");
            }
        }
        if (!p.has("Nodes")) {
            p.add("Nodes", new JsonObject());
        }
        return p;
    }

    /** The progress record studying now writes to; a studied course is one of the user's courses. */
    private JsonObject studied(JsonObject u, String courseId) {
        JsonObject p = progress(u, courseId);
        p.addProperty("CourseId", courseId);
        p.addProperty("ActiveDate", now());
        u.getAsJsonObject("P").add(courseId, p);
        if (!u.getAsJsonArray("Courses").contains(new JsonPrimitive(courseId))) {
            u.getAsJsonArray("Courses").add(courseId);
        }
        return p;
    }

    // ---- exams and training classes

    private String examStatus(JsonObject u, JsonObject e) {
        JsonObject result = u.getAsJsonObject("Exams").getAsJsonObject(s(e, "ExamId"));
        return result == null ? "UnJoin" : result.get("Passed").getAsBoolean() ? "Finish" : "UnFinish";
    }

    private static double total(JsonObject e) {
        double total = 0;
        for (JsonElement t : e.getAsJsonArray("Themes")) {
            total += t.getAsJsonObject().get("ThemeScore").getAsDouble();
        }
        return total;
    }

    private static boolean correct(String type, String key, String given) {
        if (type.equals("2")) {
            return sorted(key).equals(given.trim().toUpperCase()); // the app sends sorted letters
        } else if (type.equals("4")) {
            String[] k = key.split("♩", -1);
            String[] g = given.split("♩", -1);
            boolean same = k.length == g.length;
            for (int i = 0; same && i < k.length; i++) {
                same = k[i].trim().equalsIgnoreCase(g[i].trim());
            }
            return same;
        }
        return !type.equals("3") && key.equalsIgnoreCase(given.trim());
    }

    private static String sorted(String letters) {
        char[] c = letters.toCharArray();
        java.util.Arrays.sort(c);
        return new String(c);
    }

    private String status(JsonObject u, JsonObject c) {
        JsonElement st = c.getAsJsonObject("Students").get(s(u, "UserAccount"));
        return st == null ? "UnJoin" : st.getAsString();
    }

    /** Today's sign record of the user, made while the class runs; null on other days. */
    private JsonObject today(JsonObject c, String account) {
        String today = day(0);
        if (today.compareTo(s(c, "StartDate")) < 0 || today.compareTo(s(c, "EndDate").substring(0, 10)) > 0) {
            return null;
        }
        JsonObject signs = c.getAsJsonObject("Signs");
        if (!signs.has(account)) {
            signs.add(account, new JsonArray());
        }
        JsonArray records = signs.getAsJsonArray(account);
        JsonObject rec = find(records, "Date", today);
        if (rec == null) {
            rec = o("Date", today, "Flags", "0000");
            records.add(rec);
        }
        return rec;
    }

    // ---- pages for the web views

    String noticePage(String id) {
        JsonObject n = find("notices", "Id", id);
        return n == null ? null : html(s(n, "Title"), s(n, "CreateDate"), s(n, "Content"));
    }

    /** The HTML behind an article's Url and an h5 course's OnlineUrl (files "article-N.html", "course-N.html"). */
    synchronized String filePage(String name) {
        String id = name.replaceAll("^[a-z]+-|\\.html$", "");
        JsonObject a = name.startsWith("article-") ? find("articles", "Id", id) : null;
        JsonObject c = name.startsWith("course-") ? find("courses", "CourseId", id) : null;
        return a != null ? html(s(a, "Title"), s(a, "CreateDate"), s(a, "Content"))
                : c != null ? html(s(c, "CourseName"), s(c, "TeacherName"), s(c, "Description")) : null;
    }

    private static String html(String title, String sub, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title
                + "</h2><p>" + sub + "</p><p>" + body + "</p></body></html>";
    }

    // ---- helpers

    private List<JsonObject> search(String key, String field, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : list(key)) {
            if (s(x, field).contains(keyword)) {
                found.add(x);
            }
        }
        return found;
    }

    /** The entries below parent, at any depth (parent 0: all of them). */
    private static JsonArray subtree(List<JsonObject> all, int parent) {
        JsonArray out = new JsonArray();
        Set<Integer> ids = new HashSet<>();
        ids.add(parent);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : all) {
                if (!ids.contains(c.get("ChannelId").getAsInt()) && ids.contains(c.get("ParentId").getAsInt())) {
                    ids.add(c.get("ChannelId").getAsInt());
                    out.add(c);
                    grew = true;
                }
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int from = Math.min(all.size(), (r.page() - 1) * r.rows());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + r.rows())));
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        return find(seed.getAsJsonArray(key), field, value);
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String file(String name) {
        return base + "/files/" + name;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String credit(double d) {
        return String.format(java.util.Locale.ROOT, "%.1f", d);
    }

    private static String score(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject x = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            x.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return x;
    }

    static JsonObject answer(int type, String message, JsonElement data) {
        return o("Type", type, "Message", message, "Data", data);
    }

    private static JsonObject ok(JsonElement data) {
        return answer(1, "成功", data);
    }

    private static JsonObject ok(String message, JsonElement data) {
        return answer(1, message, data);
    }

    private static JsonObject fail(String message) {
        return answer(0, message, JsonNull.INSTANCE);
    }
}
