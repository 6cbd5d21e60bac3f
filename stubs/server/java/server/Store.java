// The working replacement of the app's HTTP server, for runs and tests on this machine: the
// in-memory state (staff, companies (laowu), sessions, SMS codes, photos, workers, the newest version).
// Tests read and change it through LaowuServer.store.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. Public fields are for tests; the endpoints change it only through
 * the methods below, all of which lock the store.
 */
public class Store {

    /** A signed-up user of the app. */
    /** A crash log the app uploaded, with the staffid it sent (may be empty). */
    public static class CrashLog {
        public String staffid;
        public String filename;
        public byte[] bytes;
    }

    public static class Staff {
        public int staffid;
        public String mobile;
        public String username;
        /** SHA-256 hex of the password as the app sends it (plain text over the form). */
        public String passwordHash;
        /** The current session token; null when signed out. A new login replaces it. */
        public String apptoken;
        /** Company id, 0 when none. */
        public int laowuid;
        /** -1 not joined, 0 applying, 1 joined. */
        public int state = -1;
        public int photoid;
        public String ctime;
        /** Device fields sent with the last login. */
        public String brand = "", model = "", product = "", sdk = "";

        public boolean checkPassword(String password) {
            return password != null && hash(password).equals(passwordHash);
        }

        public void setPassword(String password) {
            this.passwordHash = hash(password);
        }
    }

    /** A company (laowu). */
    public static class Company {
        public int laowuid;
        public String name;
        /** Owner's staff id. */
        public int staffid;
        /** 0 verifying, 1 normal, 2 certificate to be uploaded again. */
        public int state = 1;
        public int maxnum;
        /** VIP expiry, "yyyy-MM-dd"; empty when never paid. */
        public String vipdate = "";
        /** Beta flag sent to the app as `beta`; 0 unless a test sets it. */
        public int beta;
        public int logophotoid;
        public int certphotoid;
        public String invitecode;
        public String ctime;
        /** Custom nouns: keys order, stat, job. Empty means the defaults. */
        public final Map<String, String> nouns = new LinkedHashMap<>();
        /** Text put before and after the day's job names in the catalog (/job/catalog.php). */
        public String cataloghead = "", catalogtail = "";
    }

    /** A job a company posts for one day. */
    public static class Job {
        public int jobid;
        public int laowuid;
        /** Who added it and who edited it last. */
        public int staffid, estaffid;
        /** "yyyy-MM-dd" */
        public String day;
        public String name;
        public String forminfo;
        public String ctime, etime;
    }

    /** An uploaded image. */
    public static class Photo {
        public int photoid;
        public String contentType;
        public byte[] bytes;
    }

    /** A worker a company has on record (by ID card); only tests put them here. */
    public static class Worker {
        public int laowuid;
        public String name;
        public String idcardno;
        public int photoid;
        public String ctime;
        /** The card's fields as the reader uploads them (gender "1" male, "2" female; "" when typed by hand). */
        public String gender = "", nation = "", birthday = "", address = "", issuingorgan = "", validtime = "";
    }

    /** A worker's order for a day's job; the order and worker areas share it. */
    public static class Order {
        public int orderid;
        public int laowuid;
        /** The staff who took it. */
        public int staffid;
        /** "yyyy-MM-dd" */
        public String day;
        /** The worker. */
        public String name, idcardno;
        /** 1 male, 2 female. */
        public int gender;
        public String job = "", feeinfo = "", feedesc = "", supplier = "", supplierfee = "", channel = "", channelfee = "", memo = "";
        /** 0 undealt, 1 interview, 2 gave up, 3 success, 4 failed. */
        public int state;
        /** 3 NFC, 4 manual, as the app sends it. */
        public int src;
        /** "yyyy-MM-dd" when set; else RemindEndpoints derives it from day. */
        public String remindtime = "";
        /** Set once the order's reminder is done (RemindEndpoints). */
        public boolean reminded;
        public String ctime;
    }

    /** A photo order: a staff's photos of a day with a note, filled in later (job, fee, supplier, channel). */
    public static class PhotoOrder {
        public int porderid;
        public int laowuid;
        /** Its author. */
        public int staffid;
        /** "yyyy-MM-dd" */
        public String day;
        public String info = "", job = "", feeinfo = "", feedesc = "", supplier = "", channel = "";
        /** Its photos, in the order they were picked. */
        public final List<Integer> photoids = new ArrayList<>();
        public String ctime;
    }

    /** A row of one of a company's lists: kind "supplier", "channel", "area", "jobtype" or "jobtag". */
    public static class Item {
        public String kind;
        public int id;
        public int laowuid;
        public String name;
        /** Suppliers and channels only. */
        public String contact = "", mobile = "";
        public String ctime;
    }

    /** An SMS code the server would send. */
    public static class SmsCode {
        public String mobile;
        /** "reg" or "reset". */
        public String purpose;
        public String code;
        public long sentAt;
        public long expiresAt;
    }

    public final Map<Integer, Staff> staff = new LinkedHashMap<>();
    public final Map<Integer, Company> companies = new LinkedHashMap<>();
    public final Map<Integer, Photo> photos = new LinkedHashMap<>();
    /** Live codes by mobile + "|" + purpose. */
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Every code sent, oldest first. */
    public final List<SmsCode> sentSms = new ArrayList<>();
    /** Workers of all companies, oldest first. */
    public final List<Worker> workers = new ArrayList<>();
    /** Jobs of all companies, oldest first. */
    public final List<Job> jobs = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** Crash logs uploaded to /crash/file.php, oldest first. */
    public final List<CrashLog> crashLogs = new ArrayList<>();
    /** Suppliers, channels, areas, job types and tags of all companies, oldest first. */
    public final List<Item> items = new ArrayList<>();
    /** Blacklist reasons of each company's workers, by laowuid + "|" + idcardno; the order and worker areas share it. */
    public final Map<String, String> blacklist = new LinkedHashMap<>();
    /** When each blacklist entry was made, by the same key. */
    public final Map<String, String> blacklistTimes = new HashMap<>();

    /** Photo orders of all companies, oldest first. */
    public final List<PhotoOrder> photoOrders = new ArrayList<>();
    /** Who uploaded each photo meant for a photo order (photoid to staffid). */
    public final Map<Integer, Integer> photoOrderUploads = new HashMap<>();

    /** The newest app version that /version/android.php and /index/main.php announce. */
    public String version = "1.0";
    public int versionCode = 1;
    /** Countdown the app shows after a code is sent; no new code for the same purpose before. */
    public int smsSeconds = 60;
    public int smsValidSeconds = 600;
    /** Member limit of a new company (unpaid). */
    public int defaultMaxnum = 10;

    private int nextStaffId = 1001;
    private int nextCompanyId = 101;
    private int nextPhotoId = 1;
    private int nextJobId = 1;
    private int nextOrderId = 1;
    private int nextItemId = 1;
    private int nextPhotoOrderId = 1;
    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------------------------- staff

    /** Adds a user, as registration does. Throws when the mobile is taken. */
    public synchronized Staff addStaff(String mobile, String password, String name) {
        if (staffByMobile(mobile) != null) {
            throw new IllegalArgumentException("mobile taken: " + mobile);
        }
        Staff s = new Staff();
        s.staffid = nextStaffId++;
        s.mobile = mobile;
        s.username = name;
        s.setPassword(password);
        s.ctime = now();
        staff.put(s.staffid, s);
        return s;
    }

    public synchronized Staff staff(int staffid) {
        return staff.get(staffid);
    }

    public synchronized Staff staffByMobile(String mobile) {
        for (Staff s : staff.values()) {
            if (s.mobile.equals(mobile)) return s;
        }
        return null;
    }

    /** Starts a new session for the staff, as a login does; an older session becomes stale. */
    public synchronized String signIn(Staff s) {
        s.apptoken = randomHex(16);
        return s.apptoken;
    }

    public synchronized void signOut(Staff s) {
        s.apptoken = null;
    }

    /** The staff whose current token is apptoken, or null (unknown id, stale or empty token). */
    public synchronized Staff session(String staffid, String apptoken) {
        Staff s;
        try {
            s = staff.get(Integer.parseInt(staffid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        if (s == null || s.apptoken == null || !s.apptoken.equals(apptoken)) return null;
        return s;
    }

    // ---------------------------------------------------------------------------------- companies

    /** Adds a company in state 1 (normal) with the owner joined. */
    public synchronized Company addCompany(String name, Staff owner) {
        return addCompany(name, owner, 1);
    }

    public synchronized Company addCompany(String name, Staff owner, int state) {
        Company c = new Company();
        c.laowuid = nextCompanyId++;
        c.name = name;
        c.staffid = owner.staffid;
        c.state = state;
        c.maxnum = defaultMaxnum;
        c.ctime = now();
        c.invitecode = newInviteCode();
        companies.put(c.laowuid, c);
        owner.laowuid = c.laowuid;
        owner.state = 1;
        return c;
    }

    public synchronized Company company(int laowuid) {
        return companies.get(laowuid);
    }

    /** The staff's company, or null. */
    public synchronized Company companyOf(Staff s) {
        return s == null || s.laowuid == 0 ? null : companies.get(s.laowuid);
    }

    public synchronized Company companyByInviteCode(String code) {
        for (Company c : companies.values()) {
            if (c.invitecode.equalsIgnoreCase(code)) return c;
        }
        return null;
    }

    /** Puts the staff in the company: state 0 applying, 1 joined. */
    public synchronized void joinCompany(Staff s, Company c, int state) {
        s.laowuid = c.laowuid;
        s.state = state;
    }

    public synchronized void leaveCompany(Staff s) {
        s.laowuid = 0;
        s.state = -1;
    }

    /** Disbands the company: everyone in it (applicants too) leaves, and it is gone. */
    public synchronized void removeCompany(Company c) {
        for (Staff s : staff.values()) {
            if (s.laowuid == c.laowuid) leaveCompany(s);
        }
        companies.remove(c.laowuid);
    }

    /** Staff of the company in the given state (1 members, 0 applications), in id order. */
    public synchronized List<Staff> staffOf(Company c, int state) {
        List<Staff> list = new ArrayList<>();
        for (Staff s : staff.values()) {
            if (s.laowuid == c.laowuid && s.state == state) list.add(s);
        }
        return list;
    }

    public synchronized int staffNum(Company c) {
        return staffOf(c, 1).size();
    }

    public synchronized int applyNum(Company c) {
        return staffOf(c, 0).size();
    }

    public synchronized boolean isOwner(Staff s, Company c) {
        return s != null && c != null && c.staffid == s.staffid;
    }

    /** True while vipdate is today or later. */
    public synchronized boolean isVip(Company c) {
        return c != null && !c.vipdate.isEmpty() && c.vipdate.compareTo(today()) >= 0;
    }

    /** Adds a worker to the company's records. */
    public synchronized Worker addWorker(Company c, String name, String idcardno) {
        Worker w = new Worker();
        w.laowuid = c.laowuid;
        w.name = name;
        w.idcardno = idcardno;
        w.ctime = now();
        workers.add(w);
        return w;
    }

    // ---------------------------------------------------------------------------------- SMS codes

    /**
     * Makes a code for the mobile and purpose and prints it instead of sending it. Returns null
     * while the previous code's countdown still runs.
     */
    public synchronized SmsCode sendSmsCode(String mobile, String purpose) {
        long now = System.currentTimeMillis();
        SmsCode last = smsCodes.get(mobile + "|" + purpose);
        if (last != null && now < last.sentAt + smsSeconds * 1000L) return null;
        SmsCode c = new SmsCode();
        c.mobile = mobile;
        c.purpose = purpose;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.sentAt = now;
        c.expiresAt = now + smsValidSeconds * 1000L;
        smsCodes.put(mobile + "|" + purpose, c);
        sentSms.add(c);
        System.out.println("[SMS] to " + mobile + " (" + purpose + "): " + c.code);
        return c;
    }

    /** Seconds before a new code may be sent for the mobile and purpose, 0 when it may. */
    public synchronized int smsWait(String mobile, String purpose) {
        SmsCode last = smsCodes.get(mobile + "|" + purpose);
        if (last == null) return 0;
        long left = last.sentAt + smsSeconds * 1000L - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    /** null when the code is right and still valid (it is then used up), else the refusal. */
    public synchronized String useSmsCode(String mobile, String purpose, String code) {
        SmsCode c = smsCodes.get(mobile + "|" + purpose);
        if (c == null || System.currentTimeMillis() > c.expiresAt) return "验证码已失效，请重新获取";
        if (!c.code.equals(code)) return "验证码错误";
        smsCodes.remove(mobile + "|" + purpose);
        return null;
    }

    /** The live code for the mobile and purpose ("reg" or "reset"), or null. */
    public synchronized String smsCode(String mobile, String purpose) {
        SmsCode c = smsCodes.get(mobile + "|" + purpose);
        return c == null ? null : c.code;
    }

    /** The last code sent to the mobile for any purpose, or null. */
    public synchronized String lastSmsCode(String mobile) {
        for (int i = sentSms.size() - 1; i >= 0; i--) {
            if (sentSms.get(i).mobile.equals(mobile)) return sentSms.get(i).code;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------- jobs

    /** Adds a job of the company for the day ("yyyy-MM-dd"), added by the staff. */
    public synchronized Job addJob(Company c, Staff by, String day, String name, String forminfo) {
        Job j = new Job();
        j.jobid = nextJobId++;
        j.laowuid = c.laowuid;
        j.staffid = j.estaffid = by.staffid;
        j.day = day;
        j.name = name;
        j.forminfo = forminfo;
        j.ctime = j.etime = now();
        jobs.add(j);
        return j;
    }

    public synchronized Job job(int jobid) {
        for (Job j : jobs) {
            if (j.jobid == jobid) return j;
        }
        return null;
    }

    /** The company's jobs of the day, in the order they were added. */
    public synchronized List<Job> jobsOf(Company c, String day) {
        List<Job> list = new ArrayList<>();
        for (Job j : jobs) {
            if (j.laowuid == c.laowuid && j.day.equals(day)) list.add(j);
        }
        return list;
    }

    // ---------------------------------------------------------------------------------- orders

    /** Adds the worker's order for the company's day ("yyyy-MM-dd"), taken by the staff. */
    public synchronized Order addOrder(Company c, Staff by, String day, String name, String idcardno, String job) {
        Order o = new Order();
        o.orderid = nextOrderId++;
        o.laowuid = c.laowuid;
        o.staffid = by.staffid;
        o.day = day;
        o.name = name;
        o.idcardno = idcardno;
        o.job = job;
        o.ctime = now();
        orders.add(o);
        return o;
    }

    public synchronized Order order(int orderid) {
        for (Order o : orders) {
            if (o.orderid == orderid) return o;
        }
        return null;
    }

    /** The company's orders of the day, in the order they were added. */
    public synchronized List<Order> ordersOf(Company c, String day) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.laowuid == c.laowuid && o.day.equals(day)) list.add(o);
        }
        return list;
    }

    /** Puts the worker on the company's blacklist with the reason (may be empty). */
    public synchronized void blacklist(Company c, String idcardno, String reason) {
        blacklist.put(c.laowuid + "|" + idcardno, reason);
        blacklistTimes.put(c.laowuid + "|" + idcardno, now());
    }

    public synchronized void unblacklist(Company c, String idcardno) {
        blacklist.remove(c.laowuid + "|" + idcardno);
    }

    /** The reason the worker is on the company's blacklist, or null when not on it. */
    public synchronized String blacklistReason(Company c, String idcardno) {
        return blacklist.get(c.laowuid + "|" + idcardno);
    }

    // ---------------------------------------------------------------------------------- lists

    /** Adds a row (id from 1 up, shared by all kinds) to the company's list of the kind. */
    public synchronized Item addItem(Company c, String kind, String name) {
        Item i = new Item();
        i.kind = kind;
        i.id = nextItemId++;
        i.laowuid = c.laowuid;
        i.name = name;
        i.ctime = now();
        items.add(i);
        return i;
    }

    /** The company's rows of the kind, oldest first. */
    public synchronized List<Item> items(Company c, String kind) {
        List<Item> list = new ArrayList<>();
        for (Item i : items) {
            if (i.laowuid == c.laowuid && i.kind.equals(kind)) list.add(i);
        }
        return list;
    }

    /** The company's row of the kind with the id, or null. */
    public synchronized Item item(Company c, String kind, int id) {
        for (Item i : items(c, kind)) {
            if (i.id == id) return i;
        }
        return null;
    }

    public synchronized void removeItem(Item i) {
        items.remove(i);
    }

    // ---------------------------------------------------------------------------------- photo orders

    /** Adds the staff's photo order of the day ("yyyy-MM-dd") with the photos and note. */
    public synchronized PhotoOrder addPhotoOrder(Company c, Staff by, String day, String info, List<Integer> photoids) {
        PhotoOrder o = new PhotoOrder();
        o.porderid = nextPhotoOrderId++;
        o.laowuid = c.laowuid;
        o.staffid = by.staffid;
        o.day = day;
        o.info = info;
        o.photoids.addAll(photoids);
        o.ctime = now();
        photoOrders.add(o);
        return o;
    }

    public synchronized PhotoOrder photoOrder(int porderid) {
        for (PhotoOrder o : photoOrders) {
            if (o.porderid == porderid) return o;
        }
        return null;
    }

    /** The company's photo orders of the day, newest first. */
    public synchronized List<PhotoOrder> photoOrdersOf(Company c, String day) {
        List<PhotoOrder> list = new ArrayList<>();
        for (PhotoOrder o : photoOrders) {
            if (o.laowuid == c.laowuid && o.day.equals(day)) list.add(0, o);
        }
        return list;
    }

    public synchronized void removePhotoOrder(PhotoOrder o) {
        photoOrders.remove(o);
    }

    // ---------------------------------------------------------------------------------- photos

    public synchronized Photo addPhoto(byte[] bytes, String contentType) {
        Photo p = new Photo();
        p.photoid = nextPhotoId++;
        p.bytes = bytes;
        p.contentType = contentType;
        photos.put(p.photoid, p);
        return p;
    }

    public synchronized Photo photo(int photoid) {
        return photos.get(photoid);
    }

    // ---------------------------------------------------------------------------------- helpers

    private String newInviteCode() {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (companyByInviteCode(code) != null);
        return code;
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
