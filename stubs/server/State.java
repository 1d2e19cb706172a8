// Part of the stand-in backend (see StandInServer): accounts, counts and uploaded works, kept in
// state.json of the work folder so they outlive a restart.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class State {

    static final class Account {
        String uid;
        String token;
        String nickname;
        String portrait;
        // Sign-in stand-in: an account counts as bound (signed in) once it saved its profile.
        boolean bound;
        LinkedHashSet<String> owned = new LinkedHashSet<>();
    }

    static final class Work {
        int id;
        String uid;
        String name;
        String tid;
        String shortCode;
        String video;
        String cover;
        String md5;
        String sha1;
        String sha256;
    }

    Map<String, Account> accounts = new LinkedHashMap<>();
    Map<String, int[]> counts = new LinkedHashMap<>();
    List<Work> works = new ArrayList<>();
    int lastWorkId;

    private transient File file;
    private transient Gson gson;

    static State load(File file, Gson gson) throws IOException {
        State state = file.exists()
                ? gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), State.class)
                : new State();
        state.file = file;
        state.gson = gson;
        return state;
    }

    synchronized void save() {
        try {
            StandInServer.write(file, gson.toJson(this).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized JsonObject newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(10000001 + accounts.size());
        account.token = StandInServer.randomHex(16);
        accounts.put(account.uid, account);
        save();
        JsonObject o = new JsonObject();
        o.addProperty("uid", account.uid);
        o.addProperty("token", account.token);
        return o;
    }

    /** like, share, view, use of one "formwork:<id>" or "opus:<id>". */
    synchronized int[] counts(String key) {
        return counts.computeIfAbsent(key, k -> new int[4]);
    }

    synchronized Work newWork(String uid, String name, String tid) {
        Work work = new Work();
        work.id = ++lastWorkId;
        work.uid = uid;
        work.name = name;
        work.tid = tid;
        work.shortCode = "o" + work.id + StandInServer.randomHex(3);
        return work;
    }

    synchronized void add(Work work) {
        works.add(work);
        save();
    }

    synchronized void delete(Work work) {
        works.remove(work);
        counts.remove("opus:" + work.id);
        save();
    }

    synchronized Work work(String id) {
        for (Work work : works) {
            if (String.valueOf(work.id).equals(id)) {
                return work;
            }
        }
        return null;
    }

    /** The account's works, newest first. */
    synchronized List<Work> worksOf(String uid) {
        List<Work> list = new ArrayList<>();
        for (int i = works.size() - 1; i >= 0; i--) {
            if (works.get(i).uid.equals(uid)) {
                list.add(works.get(i));
            }
        }
        return list;
    }

    /** The account's work whose video has every given hash (hex, any case), or null. */
    synchronized Work find(String uid, String md5, String sha1, String sha256) {
        if (md5.isEmpty() && sha1.isEmpty() && sha256.isEmpty()) {
            return null;
        }
        for (Work work : worksOf(uid)) {
            if ((md5.isEmpty() || md5.equalsIgnoreCase(work.md5)) && (sha1.isEmpty() || sha1.equalsIgnoreCase(work.sha1))
                    && (sha256.isEmpty() || sha256.equalsIgnoreCase(work.sha256))) {
                return work;
            }
        }
        return null;
    }
}
