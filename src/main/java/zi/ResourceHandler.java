package zi;

import bj.LocalServer;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * The server's resource part. No local URL that the app builds asks anything of it, so it answers
 * no request and leaves each one to the handlers after it.
 */
public class ResourceHandler implements LocalServer.Handler {

    @Override
    public Response serve(LocalServer server, IHTTPSession session) {
        return null;
    }
}
