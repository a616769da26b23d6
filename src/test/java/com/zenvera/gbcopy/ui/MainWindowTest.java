/*
 * Opens FrmMain, checks its title, then clicks every menu item in turn. After each click it waits
 * until a showing window of exactly the expected class appears, and disposes that window before
 * the next item.
 */
package com.zenvera.gbcopy.ui;

import static com.zenvera.gbcopy.TestSupport.await;
import static com.zenvera.gbcopy.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class MainWindowTest {

    @Test
    public void mainWindowOpensAndEachMenuItemOpensItsWindow() throws Exception {
        final FrmMain[] main = new FrmMain[1];
        onEdt(() -> {
            main[0] = new FrmMain();
            main[0].setVisible(true);
        });
        assertEquals("GBCopy version 2.1", main[0].getTitle());

        // Each row lists the menu text, the item text and the window class that item must open.
        Object[][] items = {
            { "Local", "Copy", FrmCopy.class }, { "Local", "Backup", FrmBackup.class },
            { "Local", "Synchronize", FrmSync.class }, { "Network", "Copy", FrmNetwork.class },
            { "Configuration", "GBProtocol", FrmGBProtocol.class }, { "Configuration", "Mail", FrmMail.class },
            { "Configuration", "Authentication", FrmAuthentication.class } };
        for (Object[] item : items) {
            JMenuItem menuItem = find(main[0], (String) item[0], (String) item[1]);
            Class<?> frame = (Class<?>) item[2];
            onEdt(menuItem::doClick);
            await(item[0] + " > " + item[1] + " opening " + frame.getSimpleName(), 10000, () -> {
                for (Window w : Window.getWindows()) {
                    // The class is compared exactly, so a subclass window does not count;
                    // disposing it inside the wait keeps it from matching the next row.
                    if (w.getClass() == frame && w.isShowing()) {
                        w.dispose();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /**
     * Searches only menus whose text matches, skipping null items such as separators, and fails
     * with AssertionError when no menu and item pair matches.
     */
    private static JMenuItem find(FrmMain main, String menuText, String itemText) {
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = main.getJMenuBar().getMenu(i);
            for (int j = 0; menu.getText().equals(menuText) && j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null && menu.getItem(j).getText().equals(itemText)) {
                    return menu.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + menuText + " > " + itemText);
    }
}
