/*
 * Stands in for the wallpaper host. giveSurface hands an engine a bitmap to draw on and tick
 * advances the main looper; both are shared with LiveWallpaperServiceTest, while run drives a
 * whole session and saves the picture. The surface must be given before onCreate and visibility,
 * since frames are skipped when the surface gives no canvas.
 */
package com.quavozo.OC;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the part that Android's wallpaper host does on a phone, here over Robolectric,
 * which attaches no surface to a wallpaper engine. It binds the service, asks it for an engine,
 * gives that engine a 1080x1920 screen, makes it visible, runs the main looper for -Dframes
 * frames (100 when none) and writes the screen to target/wallpaper.png.
 * Run it with: mvn -B -q test -Dtest=WallpaperHost -Dframes=300
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	/** Gives the engine a surface whose canvas draws onto the returned bitmap. */
	static Bitmap giveSurface(WallpaperService.Engine engine, int width, int height) {
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// With mDrawingAllowed false the surface gives no canvas and frames are skipped, so it is
		// set true here.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		// The surface's shadow hands out this canvas, so every frame the engine draws lands on
		// screen.
		ReflectionHelpers.setField(Shadow.extract(engine.getSurfaceHolder().getSurface()), "canvas", new Canvas(screen));
		return screen;
	}

	/** Runs the main looper for one frame's 10 ms; the first call runs what is due now. */
	static void tick(Bitmap screen, long millis) {
		// Robolectric's canvas writes each draw onto the bitmap's description: clear it.
		shadowOf(screen).setDescription("");
		// idleFor advances the fake clock and runs every message due within that span, so a 10 ms
		// tick runs one scheduled frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void run() throws Exception {
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		LiveWallpaperService.MyWallpaperEngine engine = (LiveWallpaperService.MyWallpaperEngine) service.onCreateEngine();
		Bitmap screen = giveSurface(engine, 1080, 1920);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		// Reads the system property frames, falling back to 100 when it is not set.
		int frames = Integer.getInteger("frames", 100);
		for (int i = 0; i < frames; i++) {
			// The first tick is 0, which runs the frame already due, as start does in the tests.
			tick(screen, i == 0 ? 0 : 10);
		}
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(engine.drawFrameCount + " frames drawn; screen written to target/wallpaper.png");
	}
}
