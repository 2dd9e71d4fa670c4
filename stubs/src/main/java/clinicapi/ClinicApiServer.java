/*
 * Stand-in for the clinic's back end (the clinic API the app calls through ConstantUrl and HttpUtil),
 * which cannot be had here. A small HTTP server on 127.0.0.1 (com.sun.net.httpserver, fastjson for
 * JSON) whose state is seeded from clinicapi/clinic-data.json: a clinic, a staff user, doctors,
 * patients, schedule slots, appointments and a schedule configuration. Every answer is computed from
 * that state and the request: login, patient search and registration (optionally booking a slot),
 * appointment lists per confirm state with paging, confirm, QR check-in (treatscans), doctors' daily
 * schedules, opening / closing slots, schedule configuration and generation, staff profile and
 * password changes, SMS codes (printed to System.out instead of being sent) with password reset, and
 * chat identities (getEmInfos). Answers are {"status":0,"msg":...,"data":...}; a refused request gets
 * a non-zero status and a Chinese message with HTTP 200. Unknown paths get 404.
 */
package clinicapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClinicApiServer {

    /** Seed and state records (public fields so fastjson can fill them from the data file). */
    public static class Clinic { public long id; public String name; }
    public static class User {
        public long id, clinic; public int gender;
        public String loginName, name, passHash, phoneNumber, photoUrl, emName, emPass;
    }
    public static class Doctor { public long id, clinic; public String name, phoneNumber, photoUrl; }
    public static class Patient {
        public long id, clinic; public int gender;
        public String name, phoneNumber, birthday, address, remark, headPicUrl, emName;
    }
    public static class Slot {
        public long id, doctor; public int registerStatus, closedStatus;
        public Integer dayOffset; public String date, time;
    }
    public static class Appt {
        public long id, patient, doctor; public int confirmResult = 2, registerStatus = 1;
        public Integer dayOffset, createdDayOffset; public String date, time, reason, insurance;
        public String createTime, confirmUser, confirmTime;
    }
    public static class Config {
        public Long id; public long clinic; public int scheduleInterval, autoGeneralSchedule, enableStatus = 1;
        public String workTimeAmBegin, workTimeAmEnd, workTimePmBegin, workTimePmEnd;
    }
    public static class Seed {
        public List<Clinic> clinics = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<Doctor> doctors = new ArrayList<>();
        public List<Patient> patients = new ArrayList<>();
        public List<Slot> slots = new ArrayList<>();
        public List<Appt> appointments = new ArrayList<>();
        public List<Config> scheduleConfigures = new ArrayList<>();
    }

    private static final class Answer {
        final int code; final String type; final byte[] body;
        Answer(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private static final int PAGE_SIZE = 10;
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A 1x1 PNG served as /img/head.png, the seed's head picture. */
    private static final String HEAD_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private final Seed s;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextPatient, nextSlot, nextAppt, nextConfig, nextImage = 1;
    private HttpServer server;
    private ExecutorService executor;
    private String base = "";

    /** Loads the seed from the class path (clinicapi/clinic-data.json). */
    public ClinicApiServer() {
        s = JSON.parseObject(readSeed(), Seed.class);
        LocalDate today = LocalDate.now();
        for (Slot x : s.slots) {
            if (x.date == null) x.date = today.plusDays(x.dayOffset == null ? 0 : x.dayOffset).format(DATE);
        }
        for (Appt a : s.appointments) {
            if (a.date == null) a.date = today.plusDays(a.dayOffset == null ? 0 : a.dayOffset).format(DATE);
            if (a.createTime == null) {
                int back = a.createdDayOffset == null ? -1 : a.createdDayOffset;
                a.createTime = today.plusDays(back).atTime(8, 0).plusMinutes(a.id * 7 % 60).format(STAMP);
            }
        }
        images.put("head.png", Base64.getDecoder().decode(HEAD_PNG));
        nextPatient = s.patients.stream().mapToLong(p -> p.id).max().orElse(0) + 1;
        nextSlot = s.slots.stream().mapToLong(p -> p.id).max().orElse(0) + 1;
        nextAppt = s.appointments.stream().mapToLong(p -> p.id).max().orElse(0) + 1;
        nextConfig = s.scheduleConfigures.stream().mapToLong(p -> p.id == null ? 0 : p.id).max().orElse(0) + 1;
    }

    private static String readSeed() {
        try (InputStream in = ClinicApiServer.class.getResourceAsStream("/clinicapi/clinic-data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("clinic-data.json not found", e);
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts on 127.0.0.1 with a free port; returns the base URL "http://127.0.0.1:PORT". */
    public synchronized String start() {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "clinic-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    // ---------------------------------------------------------------- read methods for tests

    /** The last SMS code made for this phone (what the person would read on their phone), or null. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    /** The appointment as the app's AppointmentBean JSON (confirmResult, confirmUser ...), or null. */
    public synchronized JSONObject appointment(long id) { Appt a = appt(id); return a == null ? null : apptJson(a); }

    /** Ids of the appointments in a confirm state (2 not confirmed, 1 confirmed, 0 refused), newest first. */
    public synchronized List<Long> appointmentIds(int confirmResult) {
        List<Long> ids = new ArrayList<>();
        for (Appt a : sortedAppts()) if (a.confirmResult == confirmResult) ids.add(a.id);
        return ids;
    }

    /** Every patient as SearchResultBean JSON, by id. */
    public synchronized JSONArray patients() {
        JSONArray out = new JSONArray();
        for (Patient p : s.patients) out.add(patientJson(p));
        return out;
    }

    /** A slot as ScheduleBean JSON plus "doctorId", or null. */
    public synchronized JSONObject slot(long id) {
        Slot x = slotById(id);
        if (x == null) return null;
        JSONObject o = slotJson(x);
        o.put("doctorId", x.doctor);
        return o;
    }

    /** A doctor's slots on a date ("yyyy-MM-dd"), sorted by time, as ScheduleBean JSON. */
    public synchronized JSONArray slots(long doctorId, String date) {
        JSONArray out = new JSONArray();
        for (Slot x : daySlots(doctorId, date)) out.add(slotJson(x));
        return out;
    }

    /** The staff user as UserBean JSON, or null. */
    public synchronized JSONObject user(long id) { User u = userById(id); return u == null ? null : userJson(u); }

    /** The saved schedule configuration of a clinic as ScheduleConfigureBean JSON, or null. */
    public synchronized JSONObject scheduleConfigure(long clinicId) {
        Config c = config(clinicId); return c == null ? null : configJson(c);
    }

    /**
     * The patient side (not this app): a patient books a free slot from their own app. Adds an
     * appointment in state 2 and returns it as the AppointmentPushBean JSON a push would carry.
     */
    public synchronized JSONObject patientBooks(long patientId, long slotId, String reason, String insurance) {
        Patient p = patient(patientId);
        Slot x = slotById(slotId);
        if (p == null || x == null || slotProblem(x) != null) throw new IllegalArgumentException("cannot book");
        return pushJson(book(p, x, reason, insurance));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Answer a;
        try {
            // The target may be "//api/v2/..." (java.net.URI would read "api" as a host), so split it by hand.
            URI uri = ex.getRequestURI();
            String target = uri.getScheme() != null ? uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                    : uri.toString();
            int q = target.indexOf('?');
            Map<String, String> p = new HashMap<>();
            if (q >= 0) parseForm(target.substring(q + 1), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"),
                    StandardCharsets.UTF_8).replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            a = route(ex.getRequestMethod().toUpperCase(), path, p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            a = json(500, 500, "服务器内部错误", null);
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Matcher m(String regex, String path) {
        Matcher mt = Pattern.compile(regex).matcher(path);
        return mt.matches() ? mt : null;
    }

    private synchronized Answer route(String method, String path, Map<String, String> p) {
        Matcher mt;
        boolean get = method.equals("GET"), post = method.equals("POST");
        if ((mt = m("/img/([\\w.-]+)", path)) != null && get) {
            byte[] img = images.get(mt.group(1));
            if (img == null) return json(404, 404, "图片不存在", null);
            return new Answer(200, isJpeg(img) ? "image/jpeg" : "image/png", img);
        }
        if (path.equals("/api/ins/user/getEmInfos.html") && post) return emInfos(p);
        if (path.startsWith("/api/v2/clinic/")) {
            String r = path.substring("/api/v2/clinic/".length());
            if (r.equals("login") && post) return login(p);
            if (r.equals("customers/search") && get) return search(p);
            if (r.equals("customers/regist") && post) return regist(p);
            if (r.equals("users/code") && get) return code(p);
            if (r.equals("users/findpass") && post) return findPass(p);
            if ((mt = m("(\\d+)/registers", r)) != null && get) return registers(id(mt, 1), p);
            if ((mt = m("(\\d+)/registers/(\\d+)/confirm", r)) != null && post)
                return confirm(id(mt, 1), id(mt, 2), p);
            if ((mt = m("(\\d+)/registers/(\\d+)/treatscans", r)) != null && post)
                return treatScans(id(mt, 1), id(mt, 2));
            if ((mt = m("(\\d+)/dortorschedules", r)) != null && get) return doctorSchedules(id(mt, 1), p);
            if ((mt = m("(\\d+)/users/(\\d+)", r)) != null && post) return userUpdate(id(mt, 1), id(mt, 2), p);
            if ((mt = m("(\\d+)/users/(\\d+)/uppass", r)) != null && post) return upPass(id(mt, 1), id(mt, 2), p);
        } else if (path.startsWith("/api/v2/backs/clinic/")) {
            String r = path.substring("/api/v2/backs/clinic/".length());
            if ((mt = m("(\\d+)/doctors/(\\d+)/schedules/(\\d+)/(\\w+)", r)) != null && post)
                return toggle(id(mt, 1), id(mt, 2), id(mt, 3), mt.group(4));
            if ((mt = m("(\\d+)/schedules/configure", r)) != null && get) return getConfig(id(mt, 1));
            if ((mt = m("(\\d+)/schedules/configure", r)) != null && post) return setConfig(id(mt, 1), p);
            if ((mt = m("(\\d+)/schedules/generate", r)) != null && post) return generate(id(mt, 1));
        }
        return json(404, 404, "接口不存在: " + method + " " + path, null);
    }

    private static long id(Matcher mt, int g) { return Long.parseLong(mt.group(g)); }

    private static Answer json(int httpCode, int status, String msg, Object data) {
        byte[] body = obj("status", status, "msg", msg, "data", data).toJSONString().getBytes(StandardCharsets.UTF_8);
        return new Answer(httpCode, JSON_TYPE, body);
    }

    private static Answer ok(String msg, Object data) { return json(200, 0, msg, data); }

    private static Answer refuse(String msg) { return json(200, 1, msg, null); }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static Integer intOf(Map<String, String> p, String k) { return attempt(() -> Integer.valueOf(str(p, k))); }

    // ---------------------------------------------------------------- endpoints

    private Answer login(Map<String, String> p) {
        String name = str(p, "name"), pass = str(p, "pass");
        if (name.isEmpty() || pass.isEmpty()) return refuse("用户名和密码不能为空");
        for (User u : s.users) {
            if ((name.equals(u.loginName) || name.equals(u.phoneNumber)) && u.passHash.equalsIgnoreCase(pass))
                return ok("登录成功", userJson(u));
        }
        return refuse("用户名或密码错误");
    }

    private Answer search(Map<String, String> p) {
        Long clinic = clinicId(str(p, "clinic"));
        if (clinic == null) return refuse("诊所不存在");
        String[] words = str(p, "search").split("\\s+");
        JSONArray out = new JSONArray();
        for (Patient x : s.patients) {
            if (x.clinic != clinic) continue;
            boolean all = true;
            for (String w : words) {
                if (!w.isEmpty() && !x.name.contains(w) && !(x.phoneNumber != null && x.phoneNumber.contains(w))) all = false;
            }
            if (all) out.add(patientJson(x));
        }
        return ok("查询成功", out);
    }

    private Answer regist(Map<String, String> p) {
        Long clinic = clinicId(str(p, "clinic"));
        if (clinic == null) return refuse("诊所不存在");
        String name = str(p, "name"), phone = str(p, "phone"), birthday = str(p, "birthday");
        if (name.isEmpty()) return refuse("姓名不能为空");
        if (phone.isEmpty()) return refuse("手机号不能为空");
        Integer gender = intOf(p, "gender");
        if (gender == null || gender < 0 || gender > 1) return refuse("性别参数错误");
        if (!birthday.isEmpty() && parseDate(birthday) == null) return refuse("生日格式错误");
        Slot slot = null;
        if (!str(p, "scheduleId").isEmpty()) {
            slot = slotById(parseLong(str(p, "scheduleId")));
            Doctor d = slot == null ? null : doctor(slot.doctor);
            if (d == null || d.clinic != clinic) return refuse("排班不存在");
            String problem = slotProblem(slot);
            if (problem != null) return refuse(problem);
        }
        Patient x = new Patient();
        x.id = nextPatient++;
        x.clinic = clinic;
        x.gender = gender;
        x.name = name; x.phoneNumber = phone; x.birthday = birthday;
        x.address = str(p, "address"); x.remark = str(p, "remark"); x.emName = "patient_" + x.id;
        x.headPicUrl = storeImage(str(p, "headPicUrl"), "");
        s.patients.add(x);
        if (slot != null) book(x, slot, "", "");
        return ok("添加成功", obj("id", x.id));
    }

    private Answer registers(long clinic, Map<String, String> p) {
        if (clinic(clinic) == null) return refuse("诊所不存在");
        Integer state = intOf(p, "confirmResult");
        if (state == null || state < 0 || state > 2) return refuse("预约状态参数错误");
        Integer page = intOf(p, "currentPage");
        int current = page == null || page < 1 ? 1 : page;
        List<Appt> list = new ArrayList<>();
        for (Appt a : sortedAppts()) {
            if (a.confirmResult == state && clinicOf(a) == clinic) list.add(a);
        }
        JSONArray pageList = new JSONArray();
        for (int i = (current - 1) * PAGE_SIZE; i < Math.min(list.size(), current * PAGE_SIZE); i++) {
            pageList.add(apptJson(list.get(i)));
        }
        return ok("查询成功", obj("pageList", pageList, "totalPage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    private Answer confirm(long clinic, long id, Map<String, String> p) {
        Appt a = appt(id);
        if (a == null || clinicOf(a) != clinic) return refuse("预约不存在");
        Integer result = intOf(p, "confirmResult");
        if (result == null || result < 0 || result > 2) return refuse("确认结果参数错误");
        if (result == 0 && a.confirmResult != 0) {   // a refused appointment holds no slot, as in fill()
            Slot x = slotAt(a.doctor, a.date, a.time);
            if (x != null) x.registerStatus = 0;
        }
        a.confirmResult = result;
        a.confirmUser = str(p, "confirmUser");
        a.confirmTime = LocalDateTime.now().format(STAMP);
        return ok(result == 1 ? "已接受预约" : result == 0 ? "已拒绝预约" : "已保留预约", null);
    }

    private Answer treatScans(long clinic, long id) {
        Appt a = appt(id);
        if (a == null || clinicOf(a) != clinic) return refuse("预约不存在");
        return ok("验证成功", pushJson(a));
    }

    private Answer doctorSchedules(long clinic, Map<String, String> p) {
        if (clinic(clinic) == null) return refuse("诊所不存在");
        LocalDate date = parseDate(str(p, "date"));
        if (date == null) return refuse("日期格式错误");
        JSONArray out = new JSONArray();
        for (Doctor d : s.doctors) {
            if (d.clinic != clinic) continue;
            JSONArray slots = new JSONArray();
            for (Slot x : daySlots(d.id, date.format(DATE))) slots.add(slotJson(x));
            out.add(obj("id", d.id, "name", d.name, "phoneNumber", d.phoneNumber, "photoUrl", url(d.photoUrl),
                    "schedule", slots));
        }
        return ok("查询成功", out);
    }

    private Answer toggle(long clinic, long doctorId, long slotId, String action) {
        Doctor d = doctor(doctorId);
        if (d == null || d.clinic != clinic) return refuse("医生不存在");
        Slot x = slotById(slotId);
        if (x == null || x.doctor != doctorId) return refuse("排班不存在");
        if (action.equals("SCHEDULE_OPEN")) x.closedStatus = 0;
        else if (action.equals("SCHEDULE_CLOSE")) x.closedStatus = 1;
        else return refuse("未知操作: " + action);
        return ok(x.closedStatus == 0 ? "已开启" : "已关闭", null);
    }

    private Answer getConfig(long clinic) {
        if (clinic(clinic) == null) return refuse("诊所不存在");
        Config c = config(clinic);
        return c == null ? refuse("暂无排班配置") : ok("查询成功", configJson(c));
    }

    private Answer setConfig(long clinic, Map<String, String> p) {
        if (clinic(clinic) == null) return refuse("诊所不存在");
        LocalTime amB = parseTime(str(p, "workTimeAmBegin")), amE = parseTime(str(p, "workTimeAmEnd"));
        LocalTime pmB = parseTime(str(p, "workTimePmBegin")), pmE = parseTime(str(p, "workTimePmEnd"));
        if (amB == null || amE == null || pmB == null || pmE == null) return refuse("时间格式错误");
        if (!amB.isBefore(amE) || !pmB.isBefore(pmE)) return refuse("开始时间必须早于结束时间");
        if (amE.isAfter(pmB)) return refuse("上午结束时间不能晚于下午开始时间");
        Integer interval = intOf(p, "scheduleInterval"), auto = intOf(p, "autoGeneralSchedule");
        if (interval == null || interval <= 0) return refuse("预约间隔参数错误");
        if (auto == null || auto < 0 || auto > 1) return refuse("自动排班参数错误");
        Config c = config(clinic);
        String id = str(p, "id");
        if (!id.isEmpty() && (c == null || !id.equals(String.valueOf(c.id)))) return refuse("排班配置不存在");
        if (c == null) {
            c = new Config();
            c.id = nextConfig++;
            c.clinic = clinic;
            s.scheduleConfigures.add(c);
        }
        c.workTimeAmBegin = amB.format(TIME); c.workTimeAmEnd = amE.format(TIME);
        c.workTimePmBegin = pmB.format(TIME); c.workTimePmEnd = pmE.format(TIME);
        c.scheduleInterval = interval; c.autoGeneralSchedule = auto;
        return ok("保存成功", configJson(c));
    }

    private Answer generate(long clinic) {
        if (clinic(clinic) == null) return refuse("诊所不存在");
        Config c = config(clinic);
        if (c == null) return refuse("暂无排班配置");
        int made = 0;
        LocalDate today = LocalDate.now();
        for (Doctor d : s.doctors) {
            if (d.clinic != clinic) continue;
            for (int day = 0; day < 14; day++) {
                String date = today.plusDays(day).format(DATE);
                made += fill(d.id, date, c.workTimeAmBegin, c.workTimeAmEnd, c.scheduleInterval);
                made += fill(d.id, date, c.workTimePmBegin, c.workTimePmEnd, c.scheduleInterval);
            }
        }
        return ok("已生成" + made + "个排班", String.valueOf(made));
    }

    private int fill(long doctorId, String date, String from, String to, int interval) {
        int made = 0;
        LocalTime end = parseTime(to);
        for (LocalTime t = parseTime(from); t.isBefore(end); t = t.plusMinutes(interval)) {
            String time = t.format(TIME);
            if (slotAt(doctorId, date, time) == null) {
                Slot x = new Slot();
                x.id = nextSlot++;
                x.doctor = doctorId; x.date = date; x.time = time;
                // a live appointment already at that time takes the new slot
                if (find(s.appointments, a -> a.doctor == doctorId && a.date.equals(date) && a.time.equals(time)
                        && a.confirmResult != 0) != null) x.registerStatus = 1;
                s.slots.add(x);
                made++;
            }
            if (t.plusMinutes(interval).isBefore(t)) break;   // wrapped past midnight
        }
        return made;
    }

    private Answer userUpdate(long clinic, long id, Map<String, String> p) {
        User u = userById(id);
        if (u == null || u.clinic != clinic) return refuse("用户不存在");
        String name = str(p, "name");
        if (name.isEmpty()) return refuse("姓名不能为空");
        Integer gender = intOf(p, "gender");
        if (gender == null || gender < 0 || gender > 2) return refuse("性别参数错误");
        u.name = name;
        u.gender = gender;
        if (!str(p, "phoneNumber").isEmpty()) u.phoneNumber = str(p, "phoneNumber");
        u.photoUrl = storeImage(str(p, "photoUrl"), u.photoUrl);
        return ok("修改成功", userJson(u));
    }

    private Answer upPass(long clinic, long id, Map<String, String> p) {
        User u = userById(id);
        if (u == null || u.clinic != clinic) return refuse("用户不存在");
        String pass = str(p, "pass"), newPass = str(p, "newPass");
        if (newPass.isEmpty()) return refuse("新密码不能为空");
        if (!u.passHash.equalsIgnoreCase(pass)) return refuse("原密码错误");
        u.passHash = newPass.toLowerCase();
        return ok("密码修改成功", null);
    }

    private Answer code(Map<String, String> p) {
        String phone = str(p, "phone");
        if (staffByPhone(phone) == null) return json(400, 1, "该手机号未注册", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private Answer findPass(Map<String, String> p) {
        String phone = str(p, "phoneNumber"), code = str(p, "code"), pass = str(p, "pass");
        User u = staffByPhone(phone);
        if (u == null) return refuse("该手机号未注册");
        if (code.isEmpty() || !code.equals(codes.get(phone))) return refuse("验证码错误");
        if (pass.isEmpty()) return refuse("新密码不能为空");
        u.passHash = pass.toLowerCase();
        codes.remove(phone);
        return ok("密码重置成功", null);
    }

    private Answer emInfos(Map<String, String> p) {
        JSONObject data = new JSONObject(true);
        for (String em : str(p, "serviceEmNames").split(",")) {
            em = em.trim();
            if (em.isEmpty()) continue;
            String name = em;
            Patient x = find(s.patients, q -> name.equals(q.emName));
            User u = find(s.users, q -> name.equals(q.emName));
            if (x != null) data.put(em, emInfo(x.id, x.phoneNumber, em, x.name, x.headPicUrl, x.clinic));
            if (u != null) data.put(em, emInfo(u.id, u.phoneNumber, em, u.name, u.photoUrl, u.clinic));
        }
        return ok("查询成功", data);
    }

    // ---------------------------------------------------------------- state helpers

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T x : list) if (test.test(x)) return x;
        return null;
    }

    private Clinic clinic(long id) { return find(s.clinics, c -> c.id == id); }
    private User userById(long id) { return find(s.users, u -> u.id == id); }
    private User staffByPhone(String phone) { return find(s.users, u -> !phone.isEmpty() && phone.equals(u.phoneNumber)); }
    private Doctor doctor(long id) { return find(s.doctors, d -> d.id == id); }
    private Patient patient(long id) { return find(s.patients, x -> x.id == id); }
    private Slot slotById(long id) { return find(s.slots, x -> x.id == id); }
    private Slot slotAt(long doctor, String date, String time) {
        return find(s.slots, x -> x.doctor == doctor && x.date.equals(date) && x.time.equals(time));
    }
    private Appt appt(long id) { return find(s.appointments, a -> a.id == id); }
    private Config config(long clinic) { return find(s.scheduleConfigures, c -> c.clinic == clinic); }

    private Long clinicId(String text) {
        Clinic c = clinic(parseLong(text));
        return c == null ? null : c.id;
    }

    private long clinicOf(Appt a) {
        Doctor d = doctor(a.doctor);
        return d == null ? -1 : d.clinic;
    }

    private List<Appt> sortedAppts() {
        List<Appt> list = new ArrayList<>(s.appointments);
        list.sort(Comparator.comparingLong((Appt a) -> a.id).reversed());
        return list;
    }

    private List<Slot> daySlots(long doctorId, String date) {
        List<Slot> list = new ArrayList<>();
        for (Slot x : s.slots) if (x.doctor == doctorId && x.date.equals(date)) list.add(x);
        list.sort(Comparator.comparing((Slot x) -> x.time));
        return list;
    }

    /** Why a slot can't be booked, or null when it can. */
    private String slotProblem(Slot x) {
        if (x.registerStatus == 1) return "该时段已被预约";
        if (x.closedStatus == 1) return "该时段已关闭";
        LocalDateTime at = LocalDateTime.of(parseDate(x.date), parseTime(x.time));
        if (!at.isAfter(LocalDateTime.now())) return "该时段已过期";
        return null;
    }

    private Appt book(Patient p, Slot x, String reason, String insurance) {
        Appt a = new Appt();
        a.id = nextAppt++;
        a.patient = p.id; a.doctor = x.doctor; a.date = x.date; a.time = x.time;
        a.reason = reason; a.insurance = insurance;
        a.createTime = LocalDateTime.now().format(STAMP);
        s.appointments.add(a);
        x.registerStatus = 1;
        return a;
    }

    /** Keeps a URL as is; stores base64 image data and answers its URL on this server; empty keeps the old. */
    private String storeImage(String value, String old) {
        if (value.isEmpty()) return old;
        if (value.startsWith("http://") || value.startsWith("https://") || value.startsWith("/img/")) return value;
        try {   // base64 ("data:...;base64," prefix and line breaks allowed)
            byte[] img = Base64.getMimeDecoder().decode(value.substring(value.indexOf(',') + 1));
            if (img.length == 0) return old;
            String name = "upload_" + (nextImage++) + (isJpeg(img) ? ".jpg" : ".png");
            images.put(name, img);
            return "/img/" + name;
        } catch (IllegalArgumentException e) {
            return old;
        }
    }

    private static boolean isJpeg(byte[] img) {
        return img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
    }

    private String url(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("/") ? base + path : path;
    }

    /** The value, or null when making it throws (bad number, date or time). */
    private static <T> T attempt(Supplier<T> f) {
        try {
            return f.get();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long parseLong(String text) {
        Long v = attempt(() -> Long.valueOf(text.trim()));
        return v == null ? -1 : v;
    }

    private static LocalDate parseDate(String text) { return attempt(() -> LocalDate.parse(text, DATE)); }

    private static LocalTime parseTime(String text) {
        return attempt(() -> LocalTime.parse(text, DateTimeFormatter.ofPattern("H:mm")));
    }

    // ---------------------------------------------------------------- JSON views (the app's beans)

    /** A JSONObject from key, value pairs, in that order. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private JSONObject userJson(User u) {
        return obj("id", u.id, "name", u.name, "gender", u.gender, "phoneNumber", u.phoneNumber,
                "photoUrl", url(u.photoUrl), "institutions", u.clinic, "emName", u.emName, "emPass", u.emPass);
    }

    private JSONObject patientJson(Patient x) {
        LocalDate born = parseDate(x.birthday == null ? "" : x.birthday);
        int age = born == null ? 0 : Math.max(0, Period.between(born, LocalDate.now()).getYears());
        return obj("id", x.id, "name", x.name, "gender", x.gender, "age", age, "phoneNumber", x.phoneNumber,
                "birthday", x.birthday, "address", x.address, "remark", x.remark, "headPicUrl", url(x.headPicUrl),
                "emName", x.emName);
    }

    private JSONObject apptJson(Appt a) {
        Patient p = patient(a.patient);
        Doctor d = doctor(a.doctor);
        return obj("id", a.id, "registerNumber", a.date.replace("-", "") + String.format("%04d", a.id),
                "registerAppointmentTime", a.date + " " + a.time, "registerTime", a.createTime.substring(0, 16),
                "createTime", a.createTime, "customer", p == null ? "" : p.name, "registerDoctor", d == null ? "" : d.name,
                "registerContent", a.reason, "confirmUser", a.confirmUser, "confirmResult", a.confirmResult,
                "registerStatus", a.registerStatus, "invalidStatus", 0, "phone", p == null ? "" : p.phoneNumber,
                "institutions", String.valueOf(clinicOf(a)), "headPicUrl", p == null ? "" : url(p.headPicUrl),
                "confirmTime", a.confirmTime, "emName", p == null ? "" : p.emName, "reason", a.reason,
                "insurance", a.insurance);
    }

    private JSONObject pushJson(Appt a) {
        Patient p = patient(a.patient);
        Doctor d = doctor(a.doctor);
        return obj("id", a.id, "messageType", 0, "customer", p == null ? "" : p.name, "phone", p == null ? "" : p.phoneNumber,
                "doctor", d == null ? "" : d.name, "registerAppointmentTime", a.date + " " + a.time,
                "reason", a.reason, "insurance", a.insurance);
    }

    private static JSONObject slotJson(Slot x) {
        return obj("id", x.id, "registerStatus", x.registerStatus, "closedStatus", x.closedStatus,
                "scheduleTime", x.time, "scheduleDate", x.date);
    }

    private static JSONObject configJson(Config c) {
        return obj("id", c.id, "workTimeAmBegin", c.workTimeAmBegin, "workTimeAmEnd", c.workTimeAmEnd,
                "workTimePmBegin", c.workTimePmBegin, "workTimePmEnd", c.workTimePmEnd,
                "scheduleInterval", c.scheduleInterval, "autoGeneralSchedule", c.autoGeneralSchedule,
                "enableStatus", c.enableStatus);
    }

    private JSONObject emInfo(long userId, String phone, String em, String nick, String head, long clinic) {
        Clinic c = clinic(clinic);
        return obj("userId", userId, "phone", phone, "emName", em, "nickName", nick, "emHeadUrl", url(head),
                "institutionsApiVo", c == null ? "" : c.name);
    }
}
