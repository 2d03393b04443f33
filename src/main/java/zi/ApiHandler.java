package zi;

import bj.LocalServer;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The server's local API part. The page reaches the app's data through the JavaScript bridges and
 * no local URL that the app builds asks anything of this part, so it answers no request and leaves
 * each one to the handlers after it.
 */
public class ApiHandler implements LocalServer.Handler {

    @Override
    public Response serve(LocalServer server, IHTTPSession session) {
        return null;
    }
}
