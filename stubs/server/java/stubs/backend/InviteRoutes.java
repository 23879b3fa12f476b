// Part of the backend stand-in (see BackendServer): invite codes. Each user has a code (GET api/invite/ with a share
// message and the count of friends who entered it); entering another user's code once (POST api/invite/) credits
// both with points and sets the user's invite_used, which /api/wallet/sum/ reports.
package stubs.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InviteRoutes {

    /** Points that the inviter and the invited friend each get. */
    public static final int INVITE_POINTS = 50;
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private InviteRoutes() {
    }

    /** Every code handed out, to the user whose it is. */
    private static final class Codes {
        final Map<String, User> owners = new ConcurrentHashMap<>();
        final SecureRandom random = new SecureRandom();
    }

    /** One user's side: the own code, how many friends entered it, whether a friend's code was entered. */
    private static final class Invite {
        String code;
        int invitedCount;
        boolean used;
    }

    private static Invite invite(User user) {
        return user.data(Invite.class, Invite::new);
    }

    /** The user's invite code, made on first use. */
    public static String code(State state, User user) {
        Codes codes = state.area(Codes.class, Codes::new);
        Invite invite = invite(user);
        synchronized (codes) {
            while (invite.code == null) {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    code.append(CODE_LETTERS.charAt(codes.random.nextInt(CODE_LETTERS.length())));
                }
                if (codes.owners.putIfAbsent(code.toString(), user) == null) {
                    invite.code = code.toString();
                }
            }
            return invite.code;
        }
    }

    /** Whether the user has entered a friend's code. */
    public static boolean used(User user) {
        Invite invite = invite(user);
        synchronized (invite) {
            return invite.used;
        }
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/invite/", request -> {
            User user = Auth.user(request);
            String code = code(request.state(), user);
            Invite invite = invite(user);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("msg", "با کد دعوت " + code + " در برنامه ثبت‌نام کن و " + INVITE_POINTS + " امتیاز هدیه بگیر.");
            synchronized (invite) {
                answer.addProperty("invited_count", invite.invitedCount);
            }
            return answer;
        });
        server.route("POST", "/api/invite/", request -> {
            User user = Auth.user(request);
            JsonObject body = request.json();
            String code = body.has("invite_code") ? body.get("invite_code").getAsString().trim().toUpperCase() : "";
            User inviter = request.state().area(Codes.class, Codes::new).owners.get(code);
            if (inviter == null) {
                throw new HttpError(400, "کد دعوت معتبر نیست.");
            }
            if (inviter == user) {
                throw new HttpError(400, "کد دعوت خودتان را نمی‌توانید وارد کنید.");
            }
            Invite invite = invite(user);
            synchronized (invite) {
                if (invite.used) {
                    throw new HttpError(400, "شما قبلا کد دعوت وارد کرده‌اید.");
                }
                invite.used = true;
            }
            Invite inviterSide = invite(inviter);
            synchronized (inviterSide) {
                inviterSide.invitedCount++;
            }
            Points.of(user).add(INVITE_POINTS, "invite code " + code);
            Points.of(inviter).add(INVITE_POINTS, "invited " + user.phone);
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", INVITE_POINTS + " امتیاز به شما و دوستتان داده شد.");
            return answer;
        });
    }
}
