// Stand-in for the app's backend: /images/... answered with small generated solid-colour PNGs.
package kkou.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Any path under /images/ gets a PNG whose colour follows from the path, so different images look
 * different. Names starting with "ad_" (carousel banners) are 480x200, all others 96x96.
 */
class Images {

	private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();

	void register(Router router) {
		router.add("GET", "/images/*", this::image);
	}

	private Object image(Req req) {
		String name = req.var("*");
		byte[] png = cache.computeIfAbsent(name, Images::draw);
		return new Reply(200, "image/png", png);
	}

	private static byte[] draw(String name) {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		String file = name.substring(name.lastIndexOf('/') + 1);
		boolean banner = file.startsWith("ad_");
		BufferedImage image = new BufferedImage(banner ? 480 : 96, banner ? 200 : 96,
				BufferedImage.TYPE_INT_RGB);
		float hue = Math.floorMod(name.hashCode(), 360) / 360f;
		int rgb = Color.HSBtoRGB(hue, 0.45f, 0.9f) & 0xffffff;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
