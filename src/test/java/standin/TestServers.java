package standin;

import com.obvevia.lib.util.LibRBAPIUtil;
import com.obvevia.lib.util.LibSCAPIUtil;

import java.io.File;

/**
 * Starts the stand-in server on a free port and points the app's server settings at it.
 */
public class TestServers {

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/data"));
        String url = server.start(0);
        System.setProperty(LibRBAPIUtil.API_URL_PROPERTY, url);
        System.setProperty(LibSCAPIUtil.SHOUTCAST_URL_PROPERTY, url);
        return server;
    }
}
