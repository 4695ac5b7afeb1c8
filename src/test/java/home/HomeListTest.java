package home;

import static org.junit.Assert.assertTrue;

import app.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeListTest {

    @Before
    public void setUp() {
        HomeSupport.signIn();
    }

    @After
    public void tearDown() {
        HomeSupport.signOut();
    }

    @Test
    public void mainShowsGroupsAndCards() {
        MainActivity main = HomeSupport.launchMain();
        String screen = AppHost.show("home");
        assertTrue(screen, screen.contains("Living room"));
        assertTrue(screen, screen.contains("Front Door"));
    }
}
