package com.brirono.xbs.server;

import com.brirono.xbs.server.Routes.Op;
import com.brirono.xbs.server.XbsServer.Call;
import com.brirono.xbs.server.XbsServer.Fail;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the XBS backend replacement: recruitment and resumes. An employer certifies an organisation
 * ("recruitAuthentications": user {id}, org, four photos {fileContent}, isApproval 1 passed, 2 refused with
 * notApproval, 3 waiting), describes its company ("sysOffices", SysOfficeExtendInfo: org {id}, office {id, name})
 * and publishes jobs for it ("recruitPositions": user, org, city {id}, sysOfficeExtendInfo {office {id}}, dictionary
 * numbers). A job seeker has one resume ("recruitResumes": user {id}, dictionary numbers, liveCity and hopeCity {id},
 * isPrivate "1" = not listed) with entries ("recruitEducations", "recruitWorkExps", "recruitProjectExps": resumeId),
 * and delivers it to jobs ("recruitDeliveries": resumeId, positionId). Answers add the labels of the "dicts", the
 * names of the "areas" and the texts the screens show (time spans, age, latest work, the company of a job).
 */
class Recruits {
    private static final String[] BASE_INFO = {"bornDate", "liveCity", "joinWorkTime", "applyJobStatusNumber",
            "politicalStatusNumber", "maritalStatusNumber", "highestSchoolingNumber"};
    private static final String[] EXTEND_INFO = {"evaluation", "isPrivate", "hopePosition", "hopeIndustry", "hopeCity",
            "hopeMonthlyPayDown", "hopeMonthlyPayUp"};

    /** The monthly salaries (thousands) the salary pickers offer: the values of the dictionary "recruit_k". */
    static Object salaries(Call c) {
        List<String> values = new ArrayList<>();
        for (JsonObject dict : c.store.all("dicts")) {
            if ("recruit_k".equals(text(dict, "type"))) values.add(text(dict, "value"));
        }
        return values;
    }

    /** Whether the user has a passed certification, i.e. may publish jobs. */
    static Object authenticated(Call c) {
        return !passed(c).isEmpty();
    }

    /** The user's passed certifications: the organisations a job may be published for. */
    static List<JsonObject> passed(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject auth : owned(c, "recruitAuthentications")) {
            if ("1".equals(text(auth, "isApproval"))) found.add(auth);
        }
        return found;
    }

    /** The user's certifications, paged. */
    static Object myAuthentications(Call c) {
        return Routes.page(owned(c, "recruitAuthentications"), c.args);
    }

    /** The user's certification whose id is the first arg. */
    static Object authentication(Call c) {
        return mine(c, "recruitAuthentications", c.arg(0));
    }

    /** Stores the body's photos (new, or changed ones of the user's own by id) for its org; it waits for review. */
    static Object saveAuthentication(Call c) {
        JsonObject auth = c.params.deepCopy();
        if (!text(auth, "id").isEmpty()) mine(c, "recruitAuthentications", text(auth, "id"));
        String orgId = id(auth.get("org"));
        JsonObject org = c.store.get("orgs", orgId);
        JsonObject current = c.user.getAsJsonObject("currentOrg");
        if (org == null && current != null && orgId.equals(text(current, "id"))) org = current;
        if (org == null) throw Fail.bad("请先选择组织");
        auth.add("org", org.deepCopy());
        auth.add("user", Store.ref(c.user));
        auth.addProperty("isApproval", "3");
        auth.addProperty("notApproval", "");
        return c.store.save("recruitAuthentications", auth);
    }

    /** Stores the body's job (new, or the user's own by id) for an organisation the user certified. */
    static Object savePosition(Call c) {
        JsonObject position = c.params.deepCopy();
        if (!text(position, "id").isEmpty()) mine(c, "recruitPositions", text(position, "id"));
        position.add("org", certified(c, id(position.get("org"))).get("org"));
        position.add("user", Store.ref(c.user));
        return position(c.store, c.store.save("recruitPositions", position));
    }

    /** All jobs, newest first, paged. */
    static Object positions(Call c) {
        return Routes.page(positions(c.store, c.store.all("recruitPositions")), c.args);
    }

    /** The user's jobs, paged. */
    static Object myPositions(Call c) {
        return Routes.page(positions(c.store, owned(c, "recruitPositions")), c.args);
    }

    /** The job whose id is the first arg. */
    static Object position(Call c) {
        JsonObject position = c.store.get("recruitPositions", c.arg(0));
        if (position == null) throw Fail.bad("职位不存在");
        return position(c.store, position);
    }

    /** The user's job whose id is the first arg. */
    static Object myPosition(Call c) {
        return position(c.store, mine(c, "recruitPositions", c.arg(0)));
    }

    /** Removes the user's job whose id is the first arg. */
    static Object removePosition(Call c) {
        return c.store.delete("recruitPositions", text(mine(c, "recruitPositions", c.arg(0)), "id"));
    }

    /** The company of the organisation whose id is the first arg (null without one). */
    static Object company(Call c) {
        JsonObject company = company(c.store, c.arg(0), null);
        return company == null ? null : company(c.store, company);
    }

    /** The offices (companies) of the organisation whose id is the first arg, as Office {id, name}. */
    static Object offices(Call c) {
        List<JsonElement> offices = new ArrayList<>();
        for (JsonObject company : c.store.all("sysOffices")) {
            if (c.arg(0) != null && c.arg(0).equals(id(company.get("org")))) offices.add(company.get("office"));
        }
        return offices;
    }

    /**
     * Stores the body's company info for an organisation the user certified: into the company of the body's id or
     * office id, else a new company whose office (named by the body) takes its id.
     */
    static Object improveCompany(Call c) {
        JsonObject info = c.params.deepCopy();
        certified(c, id(info.get("org")));
        JsonObject office = info.has("office") ? info.getAsJsonObject("office") : new JsonObject();
        info.add("office", office);
        JsonObject old = c.store.get("sysOffices", text(info, "id"));
        if (old == null) old = company(c.store, null, text(office, "id"));
        if (old != null && !id(old.get("org")).equals(id(info.get("org")))) throw Fail.bad("数据不存在");
        if (old != null) info.addProperty("id", text(old, "id"));
        else info.remove("id");
        if (old != null && text(office, "id").isEmpty()) office.add("id", old.getAsJsonObject("office").get("id"));
        JsonObject saved = c.store.save("sysOffices", info);
        if (text(office, "id").isEmpty()) office.add("id", saved.get("id"));
        return company(c.store, saved);
    }

    /** The user's resume (a new, empty one the first time) with its entries. */
    static Object myResume(Call c) {
        JsonObject resume = ownResume(c);
        if (resume == null) resume = c.store.save("recruitResumes", one("user", Store.ref(c.user)));
        return resume(c.store, resume);
    }

    /** The resume whose id is the first arg, with its entries. */
    static Object resume(Call c) {
        JsonObject resume = c.store.get("recruitResumes", c.arg(0));
        if (resume == null) throw Fail.bad("简历不存在");
        return resume(c.store, resume);
    }

    /** The resumes that are not private, newest first, paged. */
    static Object resumes(Call c) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject resume : c.store.all("recruitResumes")) {
            if (!"1".equals(text(resume, "isPrivate"))) found.add(resume(c.store, resume));
        }
        return Routes.page(found, c.args);
    }

    /**
     * The base info of the user's resume (first arg): the body's birth, city, dates and dictionary numbers; the sex
     * and name become the user's; a phone the user lacks becomes theirs, checked by the code in the second arg.
     */
    static Object submitBaseInfo(Call c, Accounts accounts) {
        JsonObject change = pick(mine(c, "recruitResumes", c.arg(0)), c.params, BASE_INFO);
        JsonObject user = c.params.has("user") ? c.params.getAsJsonObject("user") : new JsonObject();
        if (c.arg(1) != null) {
            accounts.checkCode("user", text(user, "mobile"), c.arg(1), true);
            c.user.add("mobile", user.get("mobile"));
        }
        if (!text(user, "name").isEmpty()) c.user.add("name", user.get("name"));
        if (c.user.has("userExtendInfo")) c.user.getAsJsonObject("userExtendInfo").add("sex", c.params.get("sex"));
        return c.store.save("recruitResumes", change);
    }

    /** The body's self-evaluation, privacy and job intention (any of them) for the user's resume (first arg). */
    static Object submitExtendInfo(Call c) {
        return c.store.save("recruitResumes", pick(mine(c, "recruitResumes", c.arg(0)), c.params, EXTEND_INFO));
    }

    /** Delivers the user's resume to the job whose id is the first arg, once. */
    static Object deliver(Call c) {
        if (c.store.get("recruitPositions", c.arg(0)) == null) throw Fail.bad("职位不存在");
        JsonObject resume = ownResume(c);
        if (resume == null) throw Fail.bad("请先完善您的简历");
        for (JsonObject delivery : c.store.all("recruitDeliveries")) {
            if (text(delivery, "positionId").equals(c.arg(0)) && text(delivery, "resumeId").equals(text(resume, "id"))) {
                throw Fail.bad("您已投递过该职位");
            }
        }
        JsonObject delivery = one("positionId", c.store.get("recruitPositions", c.arg(0)).get("id"));
        delivery.add("resumeId", resume.get("id"));
        return c.store.save("recruitDeliveries", delivery);
    }

    /** The resumes delivered to the user's job (the body's recruitPosition {id}), paged. */
    static Object received(Call c) {
        JsonObject position = mine(c, "recruitPositions", id(c.params.get("recruitPosition")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject delivery : c.store.all("recruitDeliveries")) {
            JsonObject resume = c.store.get("recruitResumes", text(delivery, "resumeId"));
            if (resume == null || !text(delivery, "positionId").equals(text(position, "id"))) continue;
            JsonObject answer = resume(c.store, resume);
            answer.add("recruitPosition", position);
            found.add(answer);
        }
        return Routes.page(found, c.args);
    }

    /** The entries of the user's resume whose id is the first arg. */
    static Op entries(String collection) {
        return c -> {
            mine(c, "recruitResumes", c.arg(0));
            return entries(c.store, collection, c.arg(0));
        };
    }

    /** The entry of the user's resume whose id is the first arg. */
    static Op entry(String collection) {
        return c -> entry(c.store, mineEntry(c, collection, c.arg(0)));
    }

    /** Stores the body's entry (new, or one of its own by id) for the user's resume whose id is the first arg. */
    static Op saveEntry(String collection) {
        return c -> {
            JsonObject resume = mine(c, "recruitResumes", c.arg(0));
            JsonObject entry = c.params.deepCopy();
            if (!text(entry, "id").isEmpty()) mineEntry(c, collection, text(entry, "id"));
            entry.add("resumeId", resume.get("id"));
            c.store.save("recruitResumes", one("id", resume.get("id")));
            return entry(c.store, c.store.save(collection, entry));
        };
    }

    static Op removeEntry(String collection) {
        return c -> c.store.delete(collection, text(mineEntry(c, collection, c.arg(0)), "id"));
    }

    /** The user's object of the collection by id; refused when missing or another's. */
    private static JsonObject mine(Call c, String collection, String id) {
        JsonObject object = c.store.get(collection, id);
        if (object == null || !id(object.get("user")).equals(text(c.user, "id"))) throw Fail.bad("数据不存在");
        return object;
    }

    /** The user's objects of the collection. */
    private static List<JsonObject> owned(Call c, String collection) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject object : c.store.all(collection)) {
            if (id(object.get("user")).equals(text(c.user, "id"))) found.add(object);
        }
        return found;
    }

    private static JsonObject certified(Call c, String orgId) {
        for (JsonObject auth : passed(c)) {
            if (id(auth.get("org")).equals(orgId)) return auth;
        }
        throw Fail.bad("请先认证企业信息！");
    }

    private static JsonObject mineEntry(Call c, String collection, String id) {
        JsonObject entry = c.store.get(collection, id);
        if (entry == null) throw Fail.bad("数据不存在");
        mine(c, "recruitResumes", text(entry, "resumeId"));
        return entry;
    }

    private static JsonObject ownResume(Call c) {
        List<JsonObject> resumes = owned(c, "recruitResumes");
        return resumes.isEmpty() ? null : resumes.get(0);
    }

    /** The company of the office id, else the first of the organisation. */
    private static JsonObject company(Store s, String orgId, String officeId) {
        JsonObject first = null;
        for (JsonObject company : s.all("sysOffices")) {
            if (officeId != null && officeId.equals(id(company.get("office")))) return company;
            if (first == null && orgId != null && orgId.equals(id(company.get("org")))) first = company;
        }
        return first;
    }

    private static JsonObject company(Store s, JsonObject company) {
        JsonObject answer = company.deepCopy();
        answer.addProperty("personCountScopeLabel", label(s, "person_count_scope", company.get("personCountScope")));
        return answer;
    }

    private static List<JsonObject> positions(Store s, List<JsonObject> positions) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject position : positions) answers.add(position(s, position));
        return answers;
    }

    /** A job with its city, labels, company (SysOfficeExtendInfo and RecruitCompany) and publisher. */
    private static JsonObject position(Store s, JsonObject position) {
        JsonObject answer = position.deepCopy();
        answer.add("city", area(s, position.get("city")));
        answer.addProperty("workTypeLabel", label(s, "work_type_number", position.get("workTypeNumber")));
        answer.addProperty("workYearsLabel", label(s, "work_years_number", position.get("workYearsNumber")));
        answer.addProperty("lowestSchoolingLabel", label(s, "highest_schooling_number", position.get("lowestSchoolingNumber")));
        JsonElement info = position.get("sysOfficeExtendInfo");
        JsonObject company = company(s, id(position.get("org")), info == null || !info.isJsonObject() ? null : id(info.getAsJsonObject().get("office")));
        if (company != null) {
            answer.add("sysOfficeExtendInfo", company(s, company));
            JsonObject recruitCompany = one("companyName", company.getAsJsonObject("office").get("name"));
            recruitCompany.add("foundingTime", company.get("foundingTime"));
            recruitCompany.add("registeredCapital", company.get("registeredCapital"));
            recruitCompany.add("personCountScopeLabel", company(s, company).get("personCountScopeLabel"));
            answer.add("recruitCompany", recruitCompany);
        }
        answer.add("user", user(s, position.get("user")));
        return answer;
    }

    /** A resume with its user, cities, labels, age and work age (years since), latest work and entries. */
    private static JsonObject resume(Store s, JsonObject resume) {
        JsonObject answer = resume.deepCopy();
        String id = text(resume, "id");
        answer.add("user", user(s, resume.get("user")));
        answer.add("liveCity", area(s, resume.get("liveCity")));
        answer.add("hopeCity", area(s, resume.get("hopeCity")));
        answer.addProperty("highestSchoolingLabel", label(s, "highest_schooling_number", resume.get("highestSchoolingNumber")));
        answer.addProperty("applyJobStatusLabel", label(s, "apply_job_status_number", resume.get("applyJobStatusNumber")));
        answer.add("age", yearsSince(resume.get("bornDate")));
        answer.add("workAge", yearsSince(resume.get("joinWorkTime")));
        List<JsonObject> works = entries(s, "recruitWorkExps", id);
        works.sort((a, b) -> text(b, "startDate").compareTo(text(a, "startDate")));
        if (!works.isEmpty()) answer.add("latestWork", works.get(0).get("companyName"));
        Gson gson = new Gson();
        answer.add("recruitWorkExperienceList", gson.toJsonTree(works));
        answer.add("recruitEducationList", gson.toJsonTree(entries(s, "recruitEducations", id)));
        answer.add("recruitProjectExperienceList", gson.toJsonTree(entries(s, "recruitProjectExps", id)));
        return answer;
    }

    private static List<JsonObject> entries(Store s, String collection, String resumeId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : s.all(collection)) {
            if (text(entry, "resumeId").equals(resumeId)) found.add(entry(s, entry));
        }
        return found;
    }

    /** An entry with its span (yearSectionLabel of an education, else timeSectionLabel) and schooling label. */
    private static JsonObject entry(Store s, JsonObject entry) {
        JsonObject answer = entry.deepCopy();
        if (entry.has("startYear")) answer.addProperty("yearSectionLabel", text(entry, "startYear") + "-" + text(entry, "endYear"));
        else answer.addProperty("timeSectionLabel", text(entry, "startDate") + "-" + text(entry, "endDate"));
        if (entry.has("schoolingNumber")) answer.addProperty("schoolingLabel", label(s, "highest_schooling_number", entry.get("schoolingNumber")));
        return answer;
    }

    /** The user (by a {id} reference) as others see them: id, name, mobile, photo and the sex. */
    private static JsonObject user(Store s, JsonElement ref) {
        JsonObject user = s.get("users", id(ref));
        JsonObject answer = new JsonObject();
        if (user == null) return answer;
        for (String field : new String[]{"id", "name", "mobile", "photo"}) answer.add(field, user.get(field));
        JsonObject extend = user.getAsJsonObject("userExtendInfo");
        if (extend != null) answer.add("userExtendInfo", one("sex", extend.get("sex")));
        return answer;
    }

    /** The area (by a {id} reference) with its name, or null. */
    private static JsonObject area(Store s, JsonElement ref) {
        if (id(ref).isEmpty()) return null;
        JsonObject area = s.get("areas", id(ref));
        return area != null ? area : one("id", ref.getAsJsonObject().get("id"));
    }

    /** The label of the dictionary entry of the type whose value (or label) the value is; "" without one. */
    private static String label(Store s, String type, JsonElement value) {
        for (JsonObject dict : s.all("dicts")) {
            if (type.equals(text(dict, "type")) && !Store.text(value).isEmpty()
                    && (Store.text(value).equals(text(dict, "value")) || Store.text(value).equals(text(dict, "label")))) {
                return text(dict, "label");
            }
        }
        return "";
    }

    /** Whole years since a "yyyy.M" date, or null. */
    private static JsonElement yearsSince(JsonElement date) {
        String text = Store.text(date);
        if (!text.matches("\\d{4}\\.\\d{1,2}")) return null;
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - Integer.parseInt(text.substring(0, 4))) * 12
                + now.get(Calendar.MONTH) + 1 - Integer.parseInt(text.substring(5));
        return new Gson().toJsonTree(Math.max(0, months / 12));
    }

    /** The change of the object (its id) to the fields of the body that are named. */
    private static JsonObject pick(JsonObject object, JsonObject body, String... fields) {
        JsonObject change = one("id", object.get("id"));
        for (String field : fields) {
            if (body.has(field)) change.add(field, body.get(field));
        }
        return change;
    }

    private static JsonObject one(String field, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(field, value);
        return object;
    }

    private static String id(JsonElement ref) {
        return ref != null && ref.isJsonObject() ? text(ref.getAsJsonObject(), "id") : "";
    }

    private static String text(JsonObject object, String field) {
        return object == null ? "" : Store.text(object.get(field));
    }
}
