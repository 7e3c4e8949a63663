/*
 * Drives LiveWallpaperService under Robolectric the way a wallpaper host would, and checks each
 * behaviour through fields of the service and engine and through pixels of the bitmap the engine
 * draws on. Each test calls start, which binds the service, takes its engine, attaches a
 * bitmap-backed surface through WallpaperHost and makes it visible; tick then advances the main
 * looper so that scheduled frames run. The assertions rely on frames coming 10 ms apart, so one
 * tick of 10 draws exactly one frame. Sprite, character and background positions are read from the
 * service, while frame counters are read from the engine.
 */
package com.quavozo.OC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** One test per job of the wallpaper, through the service as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * Set afresh by start in each test; screen receives every draw, so its pixels show the last
	 * frame drawn.
	 */
	LiveWallpaperService service;
	LiveWallpaperService.MyWallpaperEngine engine;
	Bitmap screen;

	/** Binds the service, gives its engine a 1080 wide surface and makes it visible. */
	void start(int height) {
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = (LiveWallpaperService.MyWallpaperEngine) service.onCreateEngine();
		screen = WallpaperHost.giveSurface(engine, 1080, height);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		// tick(0) runs the frame already due, so drawFrameCount is 1 when start returns.
		tick(0);
	}

	void tick(long millis) {
		WallpaperHost.tick(screen, millis);
	}

	void runTo(int frame) {
		// Each pass draws one frame, so this stops exactly on the given frame number.
		while (engine.drawFrameCount < frame) {
			tick(10);
		}
	}

	int colour(int drawable) {
		// The top-left pixel of the decoded drawable is the colour the assertions expect to find
		// on screen.
		return BitmapFactory.decodeResource(service.getResources(), drawable).getPixel(0, 0);
	}

	@Test
	public void offeredToAndroidAsLiveWallpaper() {
		service = Robolectric.setupService(LiveWallpaperService.class);
		// Querying for the wallpaper service action within the package checks the manifest entry,
		// its permission and its metadata together.
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(service.getPackageName());
		List<ResolveInfo> found = service.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		ServiceInfo info = found.get(0).serviceInfo;
		assertEquals(LiveWallpaperService.class.getName(), info.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, info.permission);
		assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA));

		// Creating the engine alone, before any surface exists, already loads its images.
		engine = (LiveWallpaperService.MyWallpaperEngine) service.onCreateEngine();
		assertNotNull(engine.image20);
		assertNotNull(engine.characterImage);
		assertNotNull(engine.backgroundImage);
	}

	@Test
	public void spritesFallByTheirSpeedAndRestartAbove() {
		start(400);
		// Frame 1 is drawn at start; 9 ms later nothing is due, and the next frame comes at 10 ms.
		assertEquals(1, engine.drawFrameCount);
		tick(9);
		assertEquals(1, engine.drawFrameCount);
		tick(1);
		assertEquals(2, engine.drawFrameCount);

		runTo(300);
		int sprite1Y = service.sprite1Y;
		int sprite20Y = service.sprite20Y;
		tick(10);
		// Each frame moves sprite1 down by 1 and sprite20 by 7.
		assertEquals(sprite1Y + 1, service.sprite1Y);
		assertEquals(sprite20Y + 7, service.sprite20Y);
		// Drawn where the field stood before this frame's move; sprite20 is the last sprite drawn.
		assertEquals(colour(R.drawable.a20), screen.getPixel(service.sprite20X + 20, sprite20Y + 20));
		assertEquals(colour(R.drawable.a1), screen.getPixel(service.sprite1X + 20, sprite1Y + 20));
		// The bottom-right corner lies away from the sprites, so it shows the background's
		// top-left pixel.
		assertEquals(engine.backgroundImage.getPixel(0, 0), screen.getPixel(1070, 390));

		// Stops once sprite20 wraps. Its last Y before the wrap was past the height 400 plus 100,
		// and after the wrap it restarts at -70 and has already moved 7 in that frame, giving -63.
		while (service.sprite20Y > 0) {
			sprite20Y = service.sprite20Y;
			tick(10);
		}
		assertTrue(sprite20Y > 400 + 100);
		assertEquals(-70 + 7, service.sprite20Y);
	}

	@Test
	public void characterStepsEveryHundredFrames() {
		start(400);
		runTo(200);
		// characterFrame equals frame/100 here; ch2 is checked at offset (115,155) from the
		// character's position.
		assertEquals(2, engine.characterFrame);
		assertEquals(colour(R.drawable.ch2), screen.getPixel(service.characterX + 115, service.characterY + 155));
		// Between steps the character stays on screen with its current image.
		runTo(250);
		// The later checks read (115,155) directly, which matches only while characterX and
		// characterY are 0.
		assertEquals(colour(R.drawable.ch2), screen.getPixel(115, 155));

		runTo(500);
		assertEquals(colour(R.drawable.ch5), screen.getPixel(115, 155));
		runTo(600);
		// After ch5 at frame 500 the step wraps to 1 rather than going on to 6.
		assertEquals(1, engine.characterFrame);
		assertEquals(colour(R.drawable.ch1), screen.getPixel(115, 155));
	}

	/** Runs until the intro position passes the bottom, then draws one more frame. */
	void nextBackground() {
		int index = service.backgroundIndex;
		while (service.backgroundIndex == index) {
			tick(10);
		}
		// The assertions expect the new background only from the frame after the one that changed
		// the index.
		tick(10);
	}

	@Test
	public void backgroundChangesWhenIntroPassesTheBottom() {
		start(200);
		// introY climbs 2 a frame from -50: on frame 177 it stands at 302, past 200 + 100.
		runTo(176);
		// At frame 176 the first background is still set; the next tick draws frame 177 and moves
		// to index 2.
		assertEquals(1, service.backgroundIndex);
		tick(10);
		assertEquals(2, service.backgroundIndex);
		tick(10);
		assertEquals(colour(R.drawable.background2), screen.getPixel(1070, 190));

		// Jumping straight to 38 avoids running through every background before the last steps.
		service.backgroundIndex = 38;
		nextBackground();
		assertEquals(colour(R.drawable.background39), screen.getPixel(1070, 190));
		nextBackground();
		// The index reaches 40 but background39 stays on screen, so index 40 brings no new image.
		assertEquals(40, service.backgroundIndex);
		assertEquals(colour(R.drawable.background39), screen.getPixel(1070, 190));
	}

	@Test
	public void framesFollowVisibilityAndSurface() {
		start(400);
		engine.onVisibilityChanged(false);
		// While invisible, no frame is drawn however long the looper runs.
		tick(100);
		assertEquals(1, engine.drawFrameCount);

		engine.onVisibilityChanged(true);
		// Becoming visible again draws at once, then the 10 ms chain resumes.
		tick(0);
		assertEquals(2, engine.drawFrameCount);
		tick(10);
		assertEquals(3, engine.drawFrameCount);

		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// After the surface is destroyed, ticks draw nothing.
		tick(100);
		assertEquals(3, engine.drawFrameCount);

		// A surface that gives no canvas: frames are skipped but keep being scheduled.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", false);
		engine.onVisibilityChanged(true);
		int sprite1Y = service.sprite1Y;
		tick(30);
		assertEquals(3, engine.drawFrameCount);
		// Sprite positions advance only on frames that were actually drawn.
		assertEquals(sprite1Y, service.sprite1Y);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		tick(10);
		assertEquals(4, engine.drawFrameCount);
		assertNotEquals(sprite1Y, service.sprite1Y);
	}

	@Test
	public void scrollDrawsAtOnceAndKeepsOneChain() {
		start(400);
		// A scroll draws a frame at once; the single frame per later tick shows it started no
		// second schedule.
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -270, 0);
		assertEquals(2, engine.drawFrameCount);
		tick(10);
		assertEquals(3, engine.drawFrameCount);
		tick(10);
		assertEquals(4, engine.drawFrameCount);
	}
}
