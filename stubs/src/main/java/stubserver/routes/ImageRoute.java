/*
 * Stand-in API server (not the app's real servers): images. Any path under images/ gets a plain PNG, one
 * colour worked out from the path, sized by the w and h parameters (default 64 x 64).
 */
package stubserver.routes;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ImageRoute implements stubserver.Route {

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) {
        return null;
    }

    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) throws Exception {
        int w = (int) Math.min(1024, Math.max(1, MovieData.longParam(params, "w", 64)));
        int h = (int) Math.min(1024, Math.max(1, MovieData.longParam(params, "h", 64)));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public String contentType(String path) {
        return "image/png";
    }
}
