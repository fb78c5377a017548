/*
 * Build step (run by Maven at process-resources): writes the Donate screen's /donate.jpg, a
 * placeholder of one plain colour, since the real art is missing and the repository keeps no
 * binary files. Usage: java src/build/DonatePlaceholder.java OUTPUT.jpg
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

public class DonatePlaceholder {
    public static void main(String[] args) throws IOException {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xc9a96e);
        }
        File out = new File(args[0]);
        out.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", out);
    }
}
