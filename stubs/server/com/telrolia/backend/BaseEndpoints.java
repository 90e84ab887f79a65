/* Backend stand-in endpoints for the base module: files that pages hand to the JS bridge and the
 * preview (images, a text file, an APK built by aapt), made on request. */
package com.telrolia.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

class BaseEndpoints {

    void register(BackendServer server) {
        // /<any host>/base/image.png?w=64&h=64&color=2C8BF0: a PNG of one colour in the asked size
        server.route("*", "/base/image.png", request -> {
            int w = Integer.parseInt(request.query.getOrDefault("w", "64"));
            int h = Integer.parseInt(request.query.getOrDefault("h", "64"));
            Color color = new Color(Integer.parseInt(request.query.getOrDefault("color", "2C8BF0"), 16));
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new BackendServer.Response(200, out.toByteArray(), "image/png");
        });
        // /<any host>/base/notes.txt?text=..: a text file, no image
        server.route("*", "/base/notes.txt", request -> new BackendServer.Response(200,
                request.query.getOrDefault("text", "notes").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"));
        // /<any host>/base/app.apk?pkg=..: an APK whose manifest names the package, made by aapt
        server.route("*", "/base/app.apk", request -> {
            Path dir = Files.createTempDirectory("apk");
            Path manifest = dir.resolve("AndroidManifest.xml");
            Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + request.query.getOrDefault("pkg", "com.example.app") + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
            Path apk = dir.resolve("app.apk");
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()).inheritIO().start();
            if (aapt.waitFor() != 0) {
                return new BackendServer.Response(400, "bad package".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
            return new BackendServer.Response(200, Files.readAllBytes(apk), "application/vnd.android.package-archive");
        });
    }
}
