/*
 * Runs an animated live wallpaper: a black-filled surface with a background bitmap, twenty sprite
 * bitmaps falling at fixed per-frame speeds, and a character bitmap that cycles through five
 * images. Positions and the background index are fields of the service, so each engine's
 * constructor resets them and each engine's draw advances them. The engine keeps itself running by
 * posting drawRunner to a Handler about every 10 ms while visible; the visibility and surface
 * callbacks start or stop that loop, and offset changes draw one extra frame. Each draw first
 * paints the frame, then wraps sprites that passed the bottom, then moves everything, so any
 * movement shows on the next frame. An intro coordinate that is never drawn falls 2 pixels per
 * frame and acts as the timer that swaps in the next background each time it passes the bottom.
 */
package com.quavozo.OC;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService {
	
	int characterX;
	int characterY;

	/**
	 * introY is never drawn; draw uses it only as a countdown to the next background switch,
	 * falling 2 px per frame from -50.
	 */
	int introX;
	int introY;
	/**
	 * Top-left sprite positions in canvas pixels. Y starts negative so sprites begin above the
	 * visible surface and fall in.
	 */
	int sprite1X;
	int sprite1Y;
	int sprite2X;
	int sprite2Y;
	int sprite3X;
	int sprite3Y;
	int sprite4X;
	int sprite4Y;
	int sprite5X;
	int sprite5Y;
	int sprite6X;
	int sprite6Y;
	int sprite7X;
	int sprite7Y;
	int sprite8X;
	int sprite8Y;
	int sprite9X;
	int sprite9Y;
	int sprite10X;
	int sprite10Y;
	int sprite11X;
	int sprite11Y;
	int sprite12X;
	int sprite12Y;
	int sprite13X;
	int sprite13Y;
	int sprite14X;
	int sprite14Y;
	int sprite15X;
	int sprite15Y;
	int sprite16X;
	int sprite16Y;
	int sprite17X;
	int sprite17Y;
	int sprite18X;
	int sprite18Y;
	int sprite19X;
	int sprite19Y;
	int sprite20X;
	int sprite20Y;
	int sprite21X;
	int sprite21Y;
	int sprite22X;
	int sprite22Y;
	int sprite23X;
	int sprite23Y;
	int sprite24X;
	int sprite24Y;
	int sprite25X;
	int sprite25Y;
	int sprite26X;
	int sprite26Y;
	int sprite27X;
	int sprite27Y;
	
	/**
	 * Number of the background drawable on screen; it only grows, so background1 is never reloaded
	 * by the switch, and past 39 no branch matches and the last image stays.
	 */
	int backgroundIndex;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each new engine's constructor resets the positions and background index held by this
		// service, so every engine drawing from these fields restarts with it.
		return new MyWallpaperEngine();
	}

	class MyWallpaperEngine extends Engine {

		/**
		 * The no-argument Handler binds to the looper of the constructing thread, so drawRunner
		 * and therefore draw run on that thread, one frame at a time.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		/**
		 * Gates the rescheduling at the end of draw; it is cleared on hide or surface loss so a
		 * draw already running posts no further frame.
		 */
		private boolean visible = true;

		/**
		 * drawFrameCount counts frames that got a canvas and drives a character step every 100
		 * frames; characterFrame selects ch1..ch5; characterDelay counts down from each step.
		 */
		int drawFrameCount = 0;
		int characterFrame = 0;
		int characterDelay = 100;

		/**
		 * Field initializers run before the constructor body and decode through the service's
		 * resources, so each engine decodes its own copies of these bitmaps.
		 */
		public Bitmap image1 = BitmapFactory.decodeResource(getResources(), R.drawable.a1);
		public Bitmap image2 = BitmapFactory.decodeResource(getResources(), R.drawable.a2);
		public Bitmap image3 = BitmapFactory.decodeResource(getResources(), R.drawable.a3);
		public Bitmap image4 = BitmapFactory.decodeResource(getResources(), R.drawable.a4);
		public Bitmap image5 = BitmapFactory.decodeResource(getResources(), R.drawable.a5);
		public Bitmap image6 = BitmapFactory.decodeResource(getResources(), R.drawable.a6);
		public Bitmap image7 = BitmapFactory.decodeResource(getResources(), R.drawable.a7);
		public Bitmap image8 = BitmapFactory.decodeResource(getResources(), R.drawable.a8);
		public Bitmap image9 = BitmapFactory.decodeResource(getResources(), R.drawable.a9);
		public Bitmap image10 = BitmapFactory.decodeResource(getResources(), R.drawable.a10);
		public Bitmap image11 = BitmapFactory.decodeResource(getResources(), R.drawable.a11);
		public Bitmap image12 = BitmapFactory.decodeResource(getResources(), R.drawable.a12);
		public Bitmap image13 = BitmapFactory.decodeResource(getResources(), R.drawable.a13);
		public Bitmap image14 = BitmapFactory.decodeResource(getResources(), R.drawable.a14);
		public Bitmap image15 = BitmapFactory.decodeResource(getResources(), R.drawable.a15);
		public Bitmap image16 = BitmapFactory.decodeResource(getResources(), R.drawable.a16);
		public Bitmap image17 = BitmapFactory.decodeResource(getResources(), R.drawable.a17);
		public Bitmap image18 = BitmapFactory.decodeResource(getResources(), R.drawable.a18);
		public Bitmap image19 = BitmapFactory.decodeResource(getResources(), R.drawable.a19);
		public Bitmap image20 = BitmapFactory.decodeResource(getResources(), R.drawable.a20);

		public Bitmap image21;
		public Bitmap image22;
		public Bitmap image23;
		public Bitmap image24;
		public Bitmap image25;
		public Bitmap image26;
		public Bitmap image27;

		/**
		 * Starts as ch1, and the first step at frame 100 reloads ch1, so the first image stays for
		 * 199 frames; later each image lasts 100.
		 */
		public Bitmap characterImage = BitmapFactory.decodeResource(getResources(), R.drawable.ch1);

		/**
		 * The first switch raises backgroundIndex to 2, so background1 is shown only until then.
		 */
		public Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background1);

		/**
		 * Writes start positions into the service's fields, overwriting whatever an earlier engine
		 * left there.
		 */
		MyWallpaperEngine() {
			introX = 100;
			introY = -50;

			backgroundIndex = 1;

			sprite1X = 10;
			sprite1Y = -120;
			sprite2X = 200;
			sprite2Y = -150;
			sprite3X = 150;
			sprite3Y = -280;
			sprite4X = 300;
			sprite4Y = -300;
			sprite5X = 250;
			sprite5Y = -250;
			sprite6X = 400;
			sprite6Y = -275;
			sprite7X = 350;
			sprite7Y = -25;
			sprite8X = 267;
			sprite8Y = -275;
			sprite9X = 450;
			sprite9Y = -325;
			sprite10X = 367;
			sprite10Y = -167;
			sprite11X = 450;
			sprite11Y = -212;
			sprite12X = 55;
			sprite12Y = -25;
			sprite13X = 178;
			sprite13Y = -45;
			sprite14X = 210;
			sprite14Y = -18;
			sprite15X = 145;
			sprite15Y = -78;
			sprite16X = 235;
			sprite16Y = -90;
			sprite17X = 389;
			sprite17Y = -67;
			sprite18X = 410;
			sprite18Y = -50;
			sprite19X = 500;
			sprite19Y = -90;
			sprite20X = 350;
			sprite20Y = -70;

		}
		
		

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// The flag is stored first because draw reads it at its end to decide whether to post
			// the next frame.
			this.visible = visible;
			if (visible) {
				// post runs the first frame on the next looper pass; draw then keeps the loop
				// going.
				handler.post(drawRunner);
			} else {
				// Positions keep their values while hidden, so the animation resumes where it
				// stopped.
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing visible as well as removing callbacks stops a draw that is mid-run from
			// rescheduling onto a surface that is gone.
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Since draw also advances positions and the frame counter, each pan adds one extra
			// animation step and restarts the 10 ms timer.
			draw();
		}

		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			
			try {
				// lockCanvas can return null when the surface is not ready; then nothing is
				// painted or advanced, but the code after the try still reschedules while visible.
				c = holder.lockCanvas();
				if (c != null) {
					// Clearing to black fills any area the background bitmap does not cover.
					c.drawColor(Color.BLACK);

					c.drawBitmap(backgroundImage, 0, 0, null);

					drawFrameCount++;
					
					// Sprites are drawn in index order, so higher-numbered sprites cover lower
					// ones where they overlap, and the character drawn after them covers all.
					c.drawBitmap(image1, sprite1X, sprite1Y, null);
					c.drawBitmap(image2, sprite2X, sprite2Y, null);
					c.drawBitmap(image3, sprite3X, sprite3Y, null);
					c.drawBitmap(image4, sprite4X, sprite4Y, null);
					c.drawBitmap(image5, sprite5X, sprite5Y, null);
					c.drawBitmap(image6, sprite6X, sprite6Y, null);
					c.drawBitmap(image7, sprite7X, sprite7Y, null);
					c.drawBitmap(image8, sprite8X, sprite8Y, null);
					c.drawBitmap(image9, sprite9X, sprite9Y, null);
					c.drawBitmap(image10, sprite10X, sprite10Y, null);
					c.drawBitmap(image11, sprite11X, sprite11Y, null);
					c.drawBitmap(image12, sprite12X, sprite12Y, null);
					c.drawBitmap(image13, sprite13X, sprite13Y, null);
					c.drawBitmap(image14, sprite14X, sprite14Y, null);
					c.drawBitmap(image15, sprite15X, sprite15Y, null);
					c.drawBitmap(image16, sprite16X, sprite16Y, null);
					c.drawBitmap(image17, sprite17X, sprite17Y, null);
					c.drawBitmap(image18, sprite18X, sprite18Y, null);
					c.drawBitmap(image19, sprite19X, sprite19Y, null);
					c.drawBitmap(image20, sprite20X, sprite20Y, null);
					
					// every 100 frames the character advances to its next image (ch1..ch5)
					if (drawFrameCount % 100 == 0){
						characterFrame++;
						// Restarts the countdown used by the else branch below.
						characterDelay = 20;
						if (characterFrame == 1) {
							characterImage = BitmapFactory.decodeResource(getResources(), R.drawable.ch1);
						}
						if (characterFrame == 2) {
							characterImage = BitmapFactory.decodeResource(getResources(), R.drawable.ch2);
						}
						if (characterFrame == 3) {
							characterImage = BitmapFactory.decodeResource(getResources(), R.drawable.ch3);
						}
						if (characterFrame == 4) {
							characterImage = BitmapFactory.decodeResource(getResources(), R.drawable.ch4);
						}
						if (characterFrame == 5) {
							characterImage = BitmapFactory.decodeResource(getResources(), R.drawable.ch5);
							// Resetting to 0 makes the next step go to 1, so ch1..ch5 repeat every
							// 500 frames.
							characterFrame = 0;
						}
					}
					else{
						// The count keeps going below zero until the next step resets it, so zero
						// is hit once per cycle; starting from 100 it only reaches 1 by frame 99,
						// so the first extra draw is at frame 120.
						characterDelay--;
						if (characterDelay == 0) {
							// Twenty frames after a step, the character is also drawn at y = -1000,
							// above the visible surface.
							c.drawBitmap(characterImage, characterX, -1000f, null);
						}
					}
					// The character is drawn at its position on every frame, with its current image.
					c.drawBitmap(characterImage, characterX, characterY, null);
					
					
										
					// Thresholds are taken from the current canvas each frame, so a change in
					// surface height applies at once.
					int canvasHeight = c.getHeight();
				
					
					// once the intro position passes the bottom, switch to the next background
					if (introY > (canvasHeight+100)) {
						// Example: with canvasHeight 1920 the limit is 2020; introY rising 2 per
						// frame from -50 first exceeds it at 2022, about 1036 frames later.
						backgroundIndex++;
						
						if (backgroundIndex == 1) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background1);}
						if (backgroundIndex == 2) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background2);}
						if (backgroundIndex == 3) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background3);}
						if (backgroundIndex == 4) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background4);}
						if (backgroundIndex == 5) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background5);}
						if (backgroundIndex == 6) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background6);}
						if (backgroundIndex == 7) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background7);}
						if (backgroundIndex == 8) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background8);}
						if (backgroundIndex == 9) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background9);}
						if (backgroundIndex == 10) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background10);}
						if (backgroundIndex == 11) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background11);}
						if (backgroundIndex == 12) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background12);}
						if (backgroundIndex == 13) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background13);}
						if (backgroundIndex == 14) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background14);}
						if (backgroundIndex == 15) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background15);}
						if (backgroundIndex == 16) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background16);}
						if (backgroundIndex == 17) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background17);}
						if (backgroundIndex == 18) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background18);}
						if (backgroundIndex == 19) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background19);}
						if (backgroundIndex == 20) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background20);}
						if (backgroundIndex == 21) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background21);}
						if (backgroundIndex == 22) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background22);}
						if (backgroundIndex == 23) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background23);}
						if (backgroundIndex == 24) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background24);}
						if (backgroundIndex == 25) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background25);}
						if (backgroundIndex == 26) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background26);}
						if (backgroundIndex == 27) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background27);}
						if (backgroundIndex == 28) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background28);}
						if (backgroundIndex == 29) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background29);}
						if (backgroundIndex == 30) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background30);}
						if (backgroundIndex == 31) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background31);}
						if (backgroundIndex == 32) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background32);}
						if (backgroundIndex == 33) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background33);}
						if (backgroundIndex == 34) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background34);}
						if (backgroundIndex == 35) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background35);}
						if (backgroundIndex == 36) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background36);}
						if (backgroundIndex == 37) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background37);}
						if (backgroundIndex == 38) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background38);}
						if (backgroundIndex == 39) {backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.background39);}
						
						// Set before the +2 below, so the next frame checks from -48.
						introY = -50;
					}

					// sprites that fell below the screen start again above it
					if (sprite1Y > (canvasHeight+100)) { sprite1Y = -120; }
					// Each sprite has its own margin below the bottom and its own restart height;
					// the check comes before the move, so sprite1 is reset to -120 and next drawn
					// at -119.
					if (sprite2Y > (canvasHeight+150)) { sprite2Y = -150; }
					if (sprite3Y > (canvasHeight+50)) { sprite3Y = -280; }
					if (sprite4Y > (canvasHeight+75)) { sprite4Y = -300; }
					if (sprite5Y > (canvasHeight+125)) { sprite5Y = -250; }
					if (sprite6Y > (canvasHeight+90)) { sprite6Y = -275; }
					if (sprite7Y > (canvasHeight+110)) { sprite7Y = -25; }
					if (sprite8Y > (canvasHeight+80)) { sprite8Y = -275; }
					if (sprite9Y > (canvasHeight+120)) { sprite9Y = -325; }
					if (sprite10Y > (canvasHeight+100)) { sprite10Y = -167; }
					if (sprite11Y > (canvasHeight+100)) { sprite11Y = -212; }
					if (sprite12Y > (canvasHeight+100)) { sprite12Y = -25; }
					if (sprite13Y > (canvasHeight+100)) { sprite13Y = -45; }
					if (sprite14Y > (canvasHeight+100)) { sprite14Y = -18; }
					if (sprite15Y > (canvasHeight+100)) { sprite15Y = -78; }
					if (sprite16Y > (canvasHeight+100)) { sprite16Y = -90; }
					if (sprite17Y > (canvasHeight+100)) { sprite17Y = -67; }
					if (sprite18Y > (canvasHeight+100)) { sprite18Y = -50; }
					if (sprite19Y > (canvasHeight+100)) { sprite19Y = -90; }
					if (sprite20Y > (canvasHeight+100)) { sprite20Y = -70; }
					
					
					// Speeds are pixels per frame, so on-screen speed follows the frame rate. With
					// canvasHeight 1920, sprite20 at 7 per frame from -70 passes 2020 after about
					// 299 frames, while sprite1 at 1 per frame needs about 2141.
					introY = introY + 2;
					sprite1Y = sprite1Y + 1;
					sprite2Y = sprite2Y + 2;
					sprite3Y = sprite3Y + 1;
					sprite4Y = sprite4Y + 2;
					sprite5Y = sprite5Y + 1;
					sprite6Y = sprite6Y + 2;
					sprite7Y = sprite7Y + 1;
					sprite8Y = sprite8Y + 2;
					sprite9Y = sprite9Y + 1;
					sprite10Y = sprite10Y + 2;
					sprite11Y = sprite11Y + 1;
					sprite12Y = sprite12Y + 2;
					sprite13Y = sprite13Y + 1;
					sprite14Y = sprite14Y + 2;
					sprite15Y = sprite15Y + 1;
					sprite16Y = sprite16Y + 3;
					sprite17Y = sprite17Y + 1;
					sprite18Y = sprite18Y + 5;
					sprite19Y = sprite19Y + 6;
					sprite20Y = sprite20Y + 7;

					
				}
			} finally {
				// Runs even if drawing throws, so the surface is not left locked.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Removing before posting keeps at most one runner queued, even when draw was entered
			// from onOffsetsChanged while a frame was already pending.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				// The 10 ms delay after each frame caps the loop near 100 frames per second;
				// drawing time lowers the real rate.
				handler.postDelayed(drawRunner, 10);
			}

		}

	}

}
