// Stand-in for the document viewer server: POST /cloudx/upload?name=N stores the body and answers
// the name it is stored under; GET /cloudx/uploads/<name> serves it back.
package docviewer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DocViewerServer {

    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cloudx/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/cloudx/upload") && query != null
                    && query.startsWith("name=")) {
                String name = URLDecoder.decode(query.substring(5), "UTF-8").replaceAll("[^\\w.-]", "_");
                File file = File.createTempFile("doc", "_" + name, folder);
                Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                body = file.getName().getBytes("UTF-8");
            } else if (path.startsWith("/cloudx/uploads/") && new File(folder, new File(path).getName()).isFile()) {
                body = Files.readAllBytes(new File(folder, new File(path).getName()).toPath());
            } else {
                status = 404;
                body = "Not found".getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
