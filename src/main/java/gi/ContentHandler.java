package gi;

import java.io.File;
import java.io.IOException;

import bj.LocalServer;
import crypto.CryptoFactory;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Downloaded content below the document root that is stored encrypted (the server's encrypted
 * file lists): served decrypted with the installed content key, byte ranges included. Without a
 * key the request is left to the other handlers.
 */
public class ContentHandler implements LocalServer.Handler {

    @Override
    public Response serve(LocalServer server, IHTTPSession session) throws IOException {
        String uri = session.getUri();
        if (!CryptoFactory.hasPassword()
                || !(LocalServer.matches(server.encryptedFileList, uri) || LocalServer.matches(server.appEncryptedFileList, uri))) {
            return null;
        }
        File file = server.findFile(uri);
        return file == null ? null : server.serveFile(session, file, true);
    }
}
