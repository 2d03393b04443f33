package cj;

import java.io.File;
import java.io.IOException;

import bj.LocalServer;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/** Any other file below the document root, served as it is stored, byte ranges included. */
public class FileHandler implements LocalServer.Handler {

    @Override
    public Response serve(LocalServer server, IHTTPSession session) throws IOException {
        File file = server.findFile(session.getUri());
        return file == null ? null : server.serveFile(session, file, false);
    }
}
