package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevice.setUp();
        TestServer.start();
    }

    @Test
    public void autoLoginRegistersThePlayerThroughTheGateway() {
        GameClient.autoLogin();
        assertNotNull(GameClient.currentUser);
        assertEquals("10013", GameClient.currentUser.userId);
        assertEquals("玩家0000", GameClient.currentUser.userName);
    }
}
