/*
 * Checks that SdkHelper's role-info and flow-step calls become /reportRole and /reportAction
 * requests on the shared server, carrying the current login token where one exists. Counts are
 * taken before acting, and waits poll until the expected number of requests has arrived. The
 * reports helper filters /reportAction by actionType. role builds the JSON passed in, in which
 * only the create and town flags vary.
 */
package com.garvadex;

import static com.garvadex.ApiFlows.last;
import static com.garvadex.ApiFlows.startGame;
import static com.garvadex.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import apiserver.KuApiServer;

import com.garvadex.sdk.SdkHelper;
import com.jz.overseasdk.manager.KuLocalSaveManager;
import com.jz.overseasdk.util.SdkHelperUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Role info and flow reports reach the API server stand-in. */
@RunWith(AppTestRunner.class)
public class ReportsTest {

    private final KuApiServer server = AppTestSupport.server();

    /** Role info reaches /reportRole only when logged in; creating a role and entering town also report 8 and 7. */
    @Test
    public void roleInfoReachesTheServerWhenLoggedIn() {
        AppActivity game = startGame();
        // Logging out first shows the role report does not reach /reportRole, while the type 8
        // action report still does.
        SdkHelper.logout();
        int roles = server.requests("/reportRole").size();
        SdkHelper.setGameRoleInfo(role(true, false), false);
        idleUntil(() -> reports("8").size() == 1);
        assertEquals(roles, server.requests("/reportRole").size());

        ApiFlows.loginAsNewGuest(game);
        String token = KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken();
        // Logged in, the same create call reaches /reportRole with actionType 2 and updates the
        // account's stored role.
        SdkHelper.setGameRoleInfo(role(true, false), false);
        idleUntil(() -> server.requests("/reportRole").size() == roles + 1 && reports("8").size() == 2);
        Map<String, String> created = last(server.requests("/reportRole"));
        assertEquals("2", created.get("actionType"));
        assertEquals("r-1", created.get("roleId"));
        assertEquals(token, last(reports("8")).get("loginToken"));
        KuApiServer.Account guest = server.account(SdkHelperUtils.getGuestAccountName(game));
        assertEquals("Hero", guest.role.get("roleName"));
        assertEquals("7", guest.role.get("roleLevel"));
        assertEquals("12", guest.role.get("serverId"));

        // Entering town reports the role again with actionType 3 and sends action type 7 with the
        // login token.
        SdkHelper.setGameRoleInfo(role(false, true), false);
        idleUntil(() -> server.requests("/reportRole").size() == roles + 2 && reports("7").size() == 1);
        assertEquals("3", guest.role.get("actionType"));
        assertEquals(token, last(reports("7")).get("loginToken"));
    }

    /** The flow steps Lua reports reach /reportAction on a first install, and nothing is sent otherwise. */
    @Test
    public void flowReportsReachTheServerOnAFirstInstallOnly() {
        AppActivity game = startGame();
        ApiFlows.loginAsNewGuest(game);
        String token = KuLocalSaveManager.getInstance().getKuApiLoginInfo().getLoginToken();
        int before = server.requests("/reportAction").size();
        SdkHelper.KU_ACTION_SHOW_SPLASH();
        SdkHelper.KU_ACTION_CHECK_PERMISSION();
        SdkHelper.KU_ACTION_CHECK_UPDATE();
        SdkHelper.KU_ACTION_CHECK_GAME_UPDATE();
        SdkHelper.KU_ACTION_NOVICE_GUIDE_START();
        SdkHelper.KU_ACTION_NOVICE_GUIDE_FINISH();
        // Six calls give six reports; they are compared as a set because the order they arrive in
        // is not checked.
        idleUntil(() -> server.requests("/reportAction").size() == before + 6);
        List<Map<String, String>> sent = server.requests("/reportAction").subList(before, before + 6);
        assertEquals(new TreeSet<>(Arrays.asList("1", "2", "3", "4", "9", "10")),
                sent.stream().map(r -> r.get("actionType")).collect(Collectors.toCollection(TreeSet::new)));
        assertEquals(token, last(reports("10")).get("loginToken"));
        // Type 10 carries the login token, while type 3 is sent with an empty one.
        assertEquals("", last(reports("3")).get("loginToken"));

        // Not a first install: nothing is sent (a later report shows the request would have arrived).
        int updates = reports("3").size();
        // The install flag is off for this one call and then restored. The permission report after
        // it shows requests still arrive, while the type 3 count stays unchanged.
        KuLocalSaveManager.getInstance().setInstall(false);
        SdkHelper.KU_ACTION_CHECK_UPDATE();
        KuLocalSaveManager.getInstance().setInstall(true);
        SdkHelper.KU_ACTION_CHECK_PERMISSION();
        idleUntil(() -> server.requests("/reportAction").size() == before + 7);
        assertEquals(updates, reports("3").size());
    }

    private List<Map<String, String>> reports(String actionType) {
        // Filters the server's whole history, so the counts include earlier tests and callers
        // compare against a saved count.
        return server.requests("/reportAction").stream().filter(r -> actionType.equals(r.get("actionType"))).collect(Collectors.toList());
    }

    /** The role JSON the game's Lua hands to SdkHelper.setGameRoleInfo. */
    private static String role(boolean isCreate, boolean isEntryTown) {
        return "{\"isCreate\":" + isCreate + ",\"isEntryTown\":" + isEntryTown + ",\"isLvUp\":false,"
                + "\"gameRoleID\":\"r-1\",\"gameRoleName\":\"Hero\",\"gameRoleLevel\":7,\"vipLevel\":1,"
                + "\"partyName\":\"Guild\",\"serverID\":12,\"serverName\":\"S12\","
                + "\"roleCreateTime\":1700000000,\"sysTime\":1700000100}";
    }
}
