/**
 * Runs the online flow's dialog and network steps, chosen by the shared counters
 * GameScreen.hintCount and GameScreen.bonusCounter. handleResultState opens a message dialog, a
 * list of the pending download names, or copies name and score pairs from pendingDownloads into
 * the leaderboard before logging out and switching screens. handleMenuAction sends the
 * ClientSession requests that match the current counter. handleTimer sends timed messages based on
 * GameScreen.level and bestScore. Every network call is wrapped so that its exceptions are
 * swallowed.
 */
public final class Alerts {
    public static boolean enabled;

    protected Alerts() {}

    public static void handleResultState() {
        // With hintCount 4, a message dialog is shown in which only the second button is enabled.
        if (GameScreen.hintCount == 4) {
            GameScreen.state = 100;
            Dialog dialog = new Dialog(Main.instance.display);
            dialog.setMessage(GameScreen.texts[172], GameScreen.texts[177], GameScreen.game);
            dialog.setAppearance(GameScreen.game.font, MenuHost.palette);
            dialog.buttons[0] = false;
            dialog.buttons[1] = true;
            DeviceCanvas.setMode(3, 0);
            GameScreen.showDialog(dialog);
        }

        // With bonusCounter 5, the dialog is kept in GameScreen.dialog, and handleMenuAction reads
        // its selectedIndex when bonusCounter is 6.
        if (GameScreen.bonusCounter == 5) {
            GameScreen.state = 100;
            GameScreen.dialog = new Dialog(Main.instance.display);
            String[] packNames = new String[GameScreen.pendingDownloads.size()];
            for (int i = 0; i < GameScreen.pendingDownloads.size(); i++)
                packNames[i] = (String) GameScreen.pendingDownloads.elementAt(i);
            GameScreen.dialog.setList(GameScreen.texts[173], null, packNames, true, 0, GameScreen.game);
            GameScreen.dialog.setAppearance(GameScreen.game.font, MenuHost.palette);
            GameScreen.dialog.buttons[0] = true;
            GameScreen.dialog.buttons[1] = true;
            DeviceCanvas.setMode(3, 0);
            GameScreen.showDialog(GameScreen.dialog);
        }

        if (GameScreen.bonusCounter == 8) {
            // pendingDownloads is read as a flat list of pairs: element 2i is a name and element
            // 2i+1 is a score. For example, size 5 gives 2 pairs from elements 0 to 3, and the odd
            // last element is skipped. Both go into row 1 of the leaderboard arrays.
            for (int i = 0; i < (GameScreen.pendingDownloads.size() >> 1); i++) {
                new StringBuffer().append("END SCORE FOR LEADERBOARD ").append((String) GameScreen.pendingDownloads.elementAt(i << 1)).toString();
                GameScreen.game.leaderNames[1][i] = (String) GameScreen.pendingDownloads.elementAt(i << 1);
                // A score that is not numeric throws NumberFormatException, which is not caught
                // here.
                GameScreen.game.leaderScores[1][i] = ((Integer.parseInt((String) GameScreen.pendingDownloads.elementAt((i << 1) + 1))));
            }
            GameScreen.state = 100;
            try {
                // wakePump failures are ignored so that the reset and the screen change below
                // still run.
                ClientSession.wakePump();
            } catch (Exception ignored) {
            }
            // networkBusy is cleared and the session logged out before control returns to
            // game.returnScreen.
            Alerts.resetGameState();
            GameScreen.game.setScreen((byte) 1, GameScreen.game.returnScreen, true);
        }
    }

    public static void handleMenuAction() {
        // Counters 4, 6 and 7 each have their own branch below. Counters 5 and 8 start a new
        // create request, and any other value sends a PACKS query.
        if (GameScreen.bonusCounter != 4 && GameScreen.bonusCounter != 6 && GameScreen.bonusCounter != 7) {
            if (GameScreen.bonusCounter == 5 || GameScreen.bonusCounter == 8) {
                try {
                    // Both queues are emptied before the create request, so entries from an
                    // earlier exchange are not mixed with the new replies.
                    GameScreen.pendingDownloads.removeAllElements();
                    GameScreen.pendingUploads.removeAllElements();
                    String appProperty = GameScreen.getAppProperty2("Glu-Scope");
                    // When the property is absent, the scope falls back to "DEFAULT".
                    if (appProperty == null) {
                        appProperty = "DEFAULT";
                    }
                    ClientSession.sendCreate(appProperty, "profile", 0, (short)10, (byte)1, true, 0, 0, "", 0L);
                    ClientSession.wakePump();
                } catch (Exception ignored) {}
            } else {
                try {
                    ClientSession.sendQuery("PACKS");
                } catch (Exception ignored) {
                }
            }
        } else if (GameScreen.bonusCounter == 4) {
            try {
                // Join, score, blob, sync and wake are sent in this order. The first exception
                // stops the rest of the sequence, and nothing reports it.
                ClientSession.sendJoin(GameHost.getPlayerId());
                ClientSession.sendScore(GameData.leaderboardId, "profile", GameHost.scores[GameHost.activeSlot], (short)1);
                ClientSession.writeBlob("profile", GameHost.getProfileData(GameHost.activeSlot));
                ClientSession.requestSync();
                ClientSession.wakePump();
            } catch (Exception ignored) {}
        } else if (GameScreen.bonusCounter == 6) {
            try {
                // The dialog's selected index picks a pendingUploads entry, which is parsed as an
                // int. An out-of-range index or a non-numeric entry throws, and the exception is
                // swallowed.
                ClientSession.sendRecord((byte)1, "PROFILE", Integer.parseInt((String) GameScreen.pendingUploads.elementAt(GameScreen.dialog.selectedIndex)));
                ClientSession.wakePump();
            } catch (Exception ignored) {}
        } else if (GameScreen.bonusCounter == 7) {
            try {
                String billing = ClientSession.getProperty("billing");
                // A billing value of "1" sends PLAY, any other non-null value only sets state 100,
                // and a null value does nothing.
                if (billing != null) {
                    if (billing.equals("1")) {
                        ClientSession.sendQuery("PLAY");
                        ClientSession.wakePump();
                    } else {
                        GameScreen.state = 100;
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    public static void logEvent(byte b, short s, String connectionId, String dialogText) {
        // The canvas mode is set before the confirm dialog opens, the same order the other dialogs
        // use.
        DeviceCanvas.setMode(3, 0);
        new StringBuffer().append(dialogText).append("-").append(b).append("-").append(s).toString();
        GameScreen.showConfirmDialog();
    }

    public static void handleTimer() {
        try {
            // At level 1, type 61 is sent while bestScore equals GameData.targetScore. At level 0,
            // each call lowers bestScore by one and sends type 63 once it is 0 or less; because
            // the count keeps falling, every later call sends 63 again.
            if (GameScreen.level == 1 && GameScreen.bestScore == GameData.targetScore) {
                ClientSession.sendType((byte)61);
                ClientSession.wakePump();
            } else if (GameScreen.level == 0) {
                GameScreen.bestScore--;
                if (GameScreen.bestScore <= 0) {
                    try {
                        ClientSession.sendType((byte)63);
                        ClientSession.wakePump();
                    } catch (Exception ignored) {}
                }
            }
        } catch (Exception ignored) {}
    }

    public static void resetGameState() {
        // The flag is cleared before logout, so it is reset even when logout throws.
        GameScreen.networkBusy = false;
        try {
            ClientSession.logout();
        } catch (Exception ignored) {}
    }
}
