// Stand-in server part: the version string, game.zip and patch.jar (version.example, update.example).
// game.zip holds the game's page and files (also served one by one under /update/game/); patch.jar is a small
// jar built here. Tests set the version the server announces, how much of game.zip it serves and whether it has a patch.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LaunchApi {
    private static volatile String version = "1.0.1";
    private static volatile boolean hasPatch = true;
    private static volatile int zipBytes = -1;

    private LaunchApi() {
    }

    /** The version /getVersion announces ("" answers an empty body). */
    public static void setVersion(String v) {
        version = v;
    }

    /** -1 serves all of game.zip, 0 answers 404, n > 0 only its first n bytes. */
    public static void setZipBytes(int n) {
        zipBytes = n;
    }

    /** With false, /update/patch.jar answers 404. */
    public static void setHasPatch(boolean b) {
        hasPatch = b;
    }

    /** The game's files, by their path in game.zip. */
    public static Map<String, String> gameFiles() {
        Map<String, String> files = new LinkedHashMap<>();
        files.put("index.html", "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>游戏 " + version
                + "</title></head>\n<body><div class=\"egret-player\" data-entry-class=\"Main\"></div>"
                + "<script src=\"js/main.js\"></script></body>\n</html>\n");
        files.put("js/main.js", "// game " + version + "\nclass Main { }\n");
        files.put("resource/default.res.json", "{\"groups\":[],\"resources\":[]}\n");
        return files;
    }

    static void register() {
        StandInServer.route(StandInServer.VERSION_PORT, "/getVersion", exchange -> StandInServer.sendText(exchange, version));
        StandInServer.route(StandInServer.UPDATE_PORT, "/update/game.zip", exchange -> {
            if (zipBytes == 0) {
                StandInServer.send(exchange, 404, "text/plain", "no game".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> file : gameFiles().entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            byte[] zip = bytes.toByteArray();
            StandInServer.send(exchange, 200, "application/zip", zipBytes > 0 ? Arrays.copyOf(zip, zipBytes) : zip);
        });
        for (String name : gameFiles().keySet()) {
            StandInServer.route(StandInServer.UPDATE_PORT, "/update/game/" + name, exchange ->
                    StandInServer.send(exchange, 200, "text/plain; charset=utf-8",
                            gameFiles().get(name).getBytes(StandardCharsets.UTF_8)));
        }
        StandInServer.route(StandInServer.UPDATE_PORT, "/update/patch.jar", exchange -> {
            if (!hasPatch) {
                StandInServer.send(exchange, 404, "text/plain", "no patch".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StandInServer.send(exchange, 200, "application/java-archive", patchJar());
        });
    }

    private static byte[] patchJar() throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Patch-Version", version);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
            jar.putNextEntry(new ZipEntry("patch.properties"));
            jar.write(("version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
