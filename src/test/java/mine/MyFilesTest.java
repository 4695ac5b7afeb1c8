package mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.AccountManager;
import app.base.CachePaths;
import app.call.service.player.channel.ChannelPlayer;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.tellaza.pad.mine.MineActivity;
import com.tellaza.pad.mine.fragment.MyFileFragment;
import com.tellaza.pad.mine.fragment.file.GridLocalFragment;

import host.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My files: the snapshots and recordings that live play wrote are listed; a photo opens in the
 * viewer, where it is renamed (an empty name is refused), saved to the album and deleted; a
 * recording plays; edit mode selects all and deletes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFilesTest {

    private final List<File> made = new ArrayList<>();

    @After
    public void tearDown() {
        for (File f : made) {
            f.delete();
        }
        MineSupport.signOut();
    }

    /** An image file as live play writes it. */
    private File image(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        made.add(file);
        return file;
    }

    /** A snapshot named as live play names it: <time>_<camera>_<source>_<source><year><MMddHHmmss>.jpg */
    private File snapshot(String camera, String stamp) throws Exception {
        long uid = AccountManager.getInstance().getUserId();
        return image(CachePaths.getSnapshotDir(uid) + stamp + "123_" + camera + "_2_2100102030405.jpg");
    }

    /** A recording and its cover as live play writes them. */
    private File recording(String sn) throws Exception {
        long uid = AccountManager.getInstance().getUserId();
        String base = CachePaths.getRecordDir(uid) + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + "_" + sn + "_2_0_2100102030405";
        image(base + ".jpg");
        File video = new File(base + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        made.add(video);
        return video;
    }

    private static GridLocalFragment grid(FragmentActivity main, int page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFileFragment) {
                Fragment g = f.getChildFragmentManager().findFragmentByTag("MyFileFragment:" + page);
                return (GridLocalFragment) g;
            }
        }
        throw new AssertionError("no file page");
    }

    private static void tapCell(GridLocalFragment grid, int position) {
        GridView view = grid.gridView;
        View cell = view.getChildAt(position - view.getFirstVisiblePosition());
        view.performItemClick(cell, position, position);
        AppHost.settle();
        AppHost.follow();
    }

    @Test
    public void filesFromLivePlayAreListedRenamedDeletedAndPlayed() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = MineSupport.signIn(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        Player player = player();
        File garden = snapshot("Garden", "20240102030405");
        snapshot("Door", "20240102030406");
        File video = recording("8F0A1B2C");
        AppHost.tap("#main_tab_mine");
        AppHost.tap("My files");
        AppHost.show("my files");
        assertEquals(2, grid(main, 0).fileAdapter.getCount());

        // the first photo opens in the viewer. Its size check reads the file with BitmapFactory.decodeFile,
        // which this JVM refuses to Robolectric without "--add-opens java.base/java.io": the viewer's
        // images stay unloaded here
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().pause();
        int index = grid(main, 0).fileAdapter.getItem(0).equals(garden.getPath()) ? 0 : 1;
        tapCell(grid(main, 0), index);
        assertTrue(AppHost.top() instanceof MineActivity);
        AppHost.show("photo viewer");

        // renamed: an empty name is refused, then the file gets the new name
        AppHost.tap("Rename");
        AppHost.type("#et_name", "");
        AppHost.tap("#tv_right_btn");
        assertEquals(AppHost.top().getString(com.common.view.R.string.me_file_btn_write_img_name), ShadowToast.getTextOfLatestToast());
        AppHost.type("#et_name", "tree");
        AppHost.tap("#tv_right_btn");
        File renamed = new File(garden.getPath().replace("2100102030405", "tree"));
        made.add(renamed);
        assertTrue(renamed.exists());
        assertFalse(garden.exists());
        assertTrue(AppHost.describe().contains("tree"));

        // saved to the album
        AppHost.tap("Save to album");
        assertTrue(MineSupport.waitUntil(() -> AppHost.top().getString(com.common.view.R.string.device_manager_save_success)
                .equals(ShadowToast.getTextOfLatestToast())));

        // deleted
        AppHost.tap("Delete");
        AppHost.tap("Confirm");
        assertFalse(renamed.exists());
        AppHost.back();
        AppHost.closeAll();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().resume();

        // the recording plays (the play module opens it)
        main = MineSupport.relaunch();
        AppHost.tap("#main_tab_mine");
        AppHost.tap("My files");
        assertEquals(1, grid(main, 0).fileAdapter.getCount());
        AppHost.tap("#video");
        assertEquals(1, grid(main, 1).fileAdapter.getCount());
        tapCell(grid(main, 1), 0);
        assertEquals(video.getPath(), player.played.get(0));

        // edit mode: select all, delete
        AppHost.tap("#edit");
        AppHost.tap("#select_all");
        AppHost.show("all selected");
        assertTrue(grid(main, 1).fileAdapter.isAllSelected());
        AppHost.tap("#delete");
        AppHost.tap("Confirm");
        assertFalse(video.exists());
        AppHost.show("recording deleted");
    }

    @Test
    public void twoPhotosSitSideBySideAndTheSecondOpens() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = MineSupport.signIn(MineSupport.DEMO, MineSupport.DEMO_PASSWORD);
        snapshot("Garden", "20240102030405");
        image(CachePaths.getSnapshotDir(AccountManager.getInstance().getUserId()) + "20240102030406123_Door_2_2100102030406.jpg");
        AppHost.tap("#main_tab_mine");
        AppHost.tap("My files");
        AppHost.show("two photos");

        // the grid's four columns each take a quarter of the page, so the second cell lies beside the first
        GridView view = grid(main, 0).gridView;
        View first = view.getChildAt(0);
        View second = view.getChildAt(1);
        assertTrue(first.getWidth() > view.getWidth() / 5);
        assertTrue(second.getLeft() >= first.getRight());
        String name = app.fileutil.LocalFileManager.getDescription(grid(main, 0).fileAdapter.getItem(1));
        String other = app.fileutil.LocalFileManager.getDescription(grid(main, 0).fileAdapter.getItem(0));
        AppHost.tap(((android.widget.TextView) second.findViewById(com.tellaza.pad.mine.R.id.label)).getText().toString());
        String screen = AppHost.show("second photo");
        assertTrue(screen.contains(name));
        assertFalse(screen.contains(other));
    }

    /** A media player standing in for the play module: it records the files it is asked to play. */
    static Player player() {
        return host.TestPlayer.install(new Player());
    }

    static final class Player extends host.TestPlayer {
    }
}
