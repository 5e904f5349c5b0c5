/*
 * Drives a live wallpaper scene that draws up to three layers each frame: a background mesh, a
 * pool of moving sprite elements, and a blended leaves mesh, all seen through a camera that swings
 * with horizontal drags and can tilt with summed accelerometer samples. SharedPreferences hold
 * every setting: onSharedPreferenceChanged turns stored index strings into texture indices, speeds
 * and modes, and presets and time-of-day slots work by writing those same keys back. create must
 * run before anything else does work, since it builds shaders, cameras, textures, meshes and
 * sprites. The ready flag keeps render, resize and the drag and down handlers idle while create or
 * resume rebuild resources.
 */
package com.bradavex.freshleaveslivewallpaper.scene;

import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.view.Surface;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.glutils.k;
import com.badlogic.gdx.graphics.h;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.m;
import com.badlogic.gdx.graphics.p;
import com.badlogic.gdx.graphics.r;
import com.badlogic.gdx.graphics.s;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.e;
import com.badlogic.gdx.math.f;
import com.bradavex.freshleaveslivewallpaper.BaseLiveWallpaperEngine;
import com.bradavex.freshleaveslivewallpaper.WallpaperEngineProxy;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperGraphics;
import com.bradavex.gdx.backends.android.livewallpaper.WallpaperInput;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own preference listener, registered in the constructor and unregistered in dispose,
 * so settings changes arrive in onSharedPreferenceChanged while the engine is alive.
 */
public final class LeavesScene extends BaseLiveWallpaperEngine {
	// scratch objects reused for math
	static e touchPoint = new e();
	/**
	 * Being static, one copy serves every instance; render rebuilds rotatedPosition from
	 * cameraPosition and reuses rotationMatrix for both of its rotations each frame instead of
	 * allocating.
	 */
	static f rotatedPosition = new f();
	static Matrix4 rotationMatrix = new Matrix4();

	/**
	 * render rotates about axisY for the drag swing and about axisX for the sway.
	 */
	static final f axisX = new f(1, 0, 0);
	static final f axisY = new f(0, 1, 0);
	static final f axisZ = new f(0, 0, 1);
	
	/**
	 * Resource indices passed to loadTextures, filled by setBackTexture, setLeavesType and
	 * setElementType from preference values; a change only shows after the next loadTextures in
	 * create or resume.
	 */
	private int backTextureId;
	private int leavesTextureId;
	private int windTextureId;
	private int atlasId;
	/**
	 * When false, render zeroes swingVelocity every frame, so drags never move the camera.
	 */
	private boolean animEnabled = false;
	/**
	 * Enables the accelerometer sampling block in render; the listener also starts or stops the
	 * sensor to match.
	 */
	private boolean accelEnabled;
	
	/**
	 * Points at portraitCamera or landscapeCamera, chosen in create and resize by whether g.b.e()
	 * is below g.b.f().
	 */
	private j camera;
	private j portraitCamera;
	private j landscapeCamera;
	
	/**
	 * Clamped each frame to between 0.001 and 0.1, so the (1 - deltaTime) decay factors never drop
	 * below 0.9 and a zero reading still advances motion.
	 */
	private float deltaTime = 0;
	private float time = 0;
	/**
	 * Wrapped in render so it stays within 0 to 12.566371 however long the wallpaper runs, unlike
	 * time, which grows without bound.
	 */
	private float shaderTime = 0;
	private boolean ready = false;
	/**
	 * Set in create when either g.b.e() or g.b.f() exceeds 1000, unless the CPU checks pass; it
	 * slows drag response and chooses the "30" battery default.
	 */
	private boolean lowPower = false;
	/**
	 * Value passed to setFrameWait; the full preference read in create replaces this starting
	 * value.
	 */
	private long batteryLevel = 25;
	/**
	 * Code of the last change recorded by the listener; resume acts on 4 by applying the frame
	 * wait, then resets it to 0.
	 */
	private int pendingUpdate = 0;

	// rotation
	private f cameraPosition = new f();
	/**
	 * Advanced 0.5 per frame, not per second, and wrapped at 360; it feeds the target that
	 * currentRotation follows.
	 */
	private float rotationAngle;
	private float currentRotation;
	/**
	 * Camera swing about Y, kept within plus or minus maxSwing.
	 */
	private float swingAngle;
	/**
	 * Added to swingAngle per second in render; drags subtract from it and render decays it toward
	 * 0.
	 */
	private float swingVelocity;
	private float touchX,touchY;
	/**
	 * 62 with the portrait camera, 42 with the landscape one.
	 */
	private float maxSwing;
	/**
	 * currentRotation from the previous frame, used to measure how far the sway still has to go.
	 */
	private float lastRotation;
	private float sway;
	/**
	 * Holds raw window coordinates at the start of onTouchDown and world coordinates after the
	 * unprojection; render passes it to the leaves shader as u_lastClick.
	 */
	private f lastTouch = new f();
	
	// meshes
	private h backOverlay = null;
	private h leavesOverlay = null;
	
	// textures
	private p backTexture = null;
	private p leavesTexture = null;
	private p windTexture = null;
	private p atlasTexture = null;
	
	// shaders
	private k backShader = null;
	private k leavesShaderA = null;
	private k leavesShaderB = null;
	private k leavesShader = null;
	private k elementShader = null;
	/**
	 * Multiplier from anim_speed_pref applied to every drag impulse.
	 */
	private float animSpeed;
	float dragSpeed;
	private float accelX;
	/**
	 * Holds the sum, not the mean, of the 20 active samples; render scales it by 0.1.
	 */
	private float accelAverage;
	/**
	 * Ring of the last 20 values read from g.d.a(), written at accelIndex.
	 */
	float[] accelSamples = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, };
	/**
	 * Ring of the last 20 values read from g.d.b(), written at the same index as accelSamples.
	 */
	float[] accelSamplesAlt = { 0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0, };
	/**
	 * Next ring slot to overwrite, cycling 0 to 19.
	 */
	private int accelIndex = 0;
	/**
	 * Sign of plus or minus 1 chosen from the screen rotation and applied to the summed tilt.
	 */
	private float accelScaleA  = 1;
	private float accelScaleB  = 1;
	private int orientation;
	/**
	 * swingAngle plus the tilt offset, clamped to plus or minus maxSwing; this, not swingAngle, is
	 * the Y rotation the camera uses.
	 */
	private float targetAngle;
	private SharedPreferences prefs;
	/**
	 * In mode 2 touches start a decaying pulse of the matching power value; modes 0 and 1 hold it
	 * at a fixed level.
	 */
	private int backMode;
	private int leavesMode;
	/**
	 * Sent as u_powerClick to the background shader; 0.3 is the rest level that mode 2 pulses
	 * decay back to.
	 */
	private float backPower = 0.3f;
	private float leavesPower;
	private boolean showBack;
	private boolean showLeaves;
	private boolean elementsEnabled;
	private boolean elementFreeze;
	/**
	 * Whichever sample ring the tilt sum reads, picked by screen rotation in create and resize.
	 */
	float[] activeSamples;
	float[] inactiveSamples;
	/**
	 * Per-frame decay factor (1 - deltaTime) * 0.945, shared by the leaves and background pulses.
	 */
	private float damping;
	/**
	 * Mesh indices for WallpaperEngineProxy.loadMesh; create skips loading for a negative index.
	 */
	private int leavesId;
	private int backId;
	
	private com.badlogic.gdx.graphics.g2d.b particleRegion;
	private com.badlogic.gdx.graphics.a.a.b elementBatch;
	/**
	 * Fixed pool of particleCount sprites; render moves and draws only the first elementAmount of
	 * them.
	 */
	private com.badlogic.gdx.graphics.a.a.a[] elementSprites = null;
	/**
	 * Set to 80 in create; render and onTouchDown index the pool up to elementAmount, so
	 * elementAmount must not exceed it.
	 */
	private int particleCount;
	private int elementType;
	/**
	 * Sent to the element shader as u_speed.
	 */
	private float elementSpeed;
	/**
	 * Value elementTime ramps toward; the scale depends on the type, 30 to 50 for types 0 and 3
	 * and 3 to 16 for types 1 and 2.
	 */
	private float elementSpeedTarget;
	private float elementSize = 1;
	private float elementSpread = 30;
	/**
	 * Current travel rate of the elements, rising by 10 per second toward elementSpeedTarget; a
	 * touch resets it to 0 when elementFreeze is set.
	 */
	private float elementTime;
	/**
	 * Advanced 5 per frame and wrapped at 360; only type 2 elements read it.
	 */
	private float elementPhase;
	private float elementSwing;
	private float elementAmount;
	private float windSpeed;
	private float backSpeed;
	private boolean timerPending = false;
	/**
	 * Hour band whose preset resume applied last, or -1 for none, so an unchanged band does not
	 * reload its preset.
	 */
	private int timerSlot = -1;
	private boolean timerEnabled;

	/**
	 * Registers for changes immediately; the full initial read waits until create calls
	 * onSharedPreferenceChanged with a null key.
	 */
	public LeavesScene(SharedPreferences prfs) {
		super();
		
		prefs = prfs;
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Maps a leaves_pref index to the leaves texture index; the wind texture and mesh indices are
	 * the same in all four cases. An index outside 0 to 3 keeps the previous values.
	 */
	private void setLeavesType(int type)
	{
		switch(type)
		{
			case 0:
				leavesTextureId = 5;
				windTextureId = 4;
				leavesId = 3;
			break;
			case 1:
				leavesTextureId = 20;
				windTextureId = 4;
				leavesId = 3;
			break;
			case 2:
				leavesTextureId = 24;
				windTextureId = 4;
				leavesId = 3;
			break;
			case 3:
				leavesTextureId = 28;
				windTextureId = 4;
				leavesId = 3;
			break;
		}
	}

	/**
	 * Loads the background, leaves, wind and atlas textures through
	 * WallpaperEngineProxy.loadTexture into slots 0 to 3, with formats RGB565, RGBA8888, RGB565
	 * and RGBA4444, and sets filtering on each; the wind texture is also set to Repeat on both
	 * axes.
	 */
	private void loadTextures(int backIndex,int leavesIndex,int windIndex,int atlasIndex)
	{
		// retry until the textures load without errors
		boolean loadError = true;
		// Loops until all four loads succeed in a single pass; after a failure it waits 500 ms,
		// calls b() on every texture already assigned, clears the fields, and starts again from
		// the first texture.
		while (loadError)
		{
			try {
				backTexture = WallpaperEngineProxy.loadTexture(backIndex, 0, m.RGB565, true);
				backTexture.a(r.MipMap, r.Linear);
				leavesTexture = WallpaperEngineProxy.loadTexture(leavesIndex, 1, m.RGBA8888, true);
				leavesTexture.a(r.MipMap, r.Linear);
				windTexture = WallpaperEngineProxy.loadTexture(windIndex, 2, m.RGB565, true);
				windTexture.a(r.MipMap, r.Linear);
				windTexture.a(s.Repeat, s.Repeat);

				atlasTexture = WallpaperEngineProxy.loadTexture(atlasIndex, 3, m.RGBA4444, false);
				atlasTexture.a(r.Linear, r.Linear);
				loadError = false;
			} catch (Exception ex) {
				try {					
					Thread.sleep(500);
					
					if (backTexture != null) backTexture.b();
					if (leavesTexture != null) leavesTexture.b();
					if (windTexture != null) windTexture.b();
					if (atlasTexture != null) atlasTexture.b();
					backTexture = null;
					leavesTexture = null;
					windTexture = null;
					atlasTexture = null;
				} catch (InterruptedException e2){}
				loadError = true;
			}
		}
	}
	
	/**
	 * Sets the atlas index, type, shader speed, sprite size and spread. Types 0 and 3 use targets
	 * 30, 40 and 50, while type 1 uses 3, 8 and 16, so switching between those scales translates
	 * the current target; for example 40 becomes 8 when switching to type 1. Type 2 keeps whatever
	 * target is present.
	 */
	private void setElementType(int type)
	{
		switch(type)
		{
			case 0:
				atlasId = 18;
				elementType = 0;
				elementSpeed = 4;
				elementSize = 1.0f;
				elementSpread = 30f;
				if(elementSpeedTarget == 3) elementSpeedTarget = 30;
				else if(elementSpeedTarget == 8) elementSpeedTarget = 40;
				else if(elementSpeedTarget == 16) elementSpeedTarget = 50;
			break;
			case 1:
				atlasId = 19;
				elementType = 1;
				elementSpeed = 6;
				elementSize = 2.5f;
				elementSpread = 30f;
				if(elementSpeedTarget == 30) elementSpeedTarget = 3;
				else if(elementSpeedTarget == 40) elementSpeedTarget = 8;
				else if(elementSpeedTarget == 50) elementSpeedTarget = 16;
			break;
			case 2:
				atlasId = 22;
				elementType = 2;
				elementSpeed = 6;
				elementSize = 2.0f;
				elementSpread = 30f;
			break;
			case 3:
				atlasId = 29;
				elementType = 3;
				elementSpeed = 5;
				elementSize = 1.5f;
				elementSpread = 30f;
				if(elementSpeedTarget == 3) elementSpeedTarget = 30;
				else if(elementSpeedTarget == 8) elementSpeedTarget = 40;
				else if(elementSpeedTarget == 16) elementSpeedTarget = 50;
			break;
		}
	}
	
	/**
	 * Mode 0 uses leavesShaderA, and modes 1 and 2 use leavesShaderB, so the shaders must exist
	 * first. Mode 1 pins leavesPower at -1, which render never decays, and in mode 2 touches set
	 * it to 5.
	 */
	private void setLeavesMode(int index)
	{
		switch(index)
		{
			case 0:
				leavesShader = leavesShaderA;
				leavesMode = 0;
			break;
			case 1:
				leavesShader = leavesShaderB;
				leavesPower = -1;
				leavesMode = 1;
			break;
			case 2:
				leavesShader = leavesShaderB;
				leavesMode = 2;
			break;
		}
	}
	
	/**
	 * Sets the background rest level to 1.2, 0.5 or 0.3; touches in modes 0 and 1 restore it, and
	 * mode 2 pulses decay back to 0.3.
	 */
	private void setBackMode(int index)
	{
		switch(index)
		{
			case 0:
				backPower = 1.2f;
				backMode = 0;
			break;
			case 1:
				backPower = 0.5f;
				backMode = 1;
			break;
			case 2:
				backPower = 0.3f;
				backMode = 2;
			break;
		}
	}
	
	/**
	 * Maps a back_pref index from 0 to 11 to a background texture index; other values keep the
	 * current one.
	 */
	private void setBackTexture(int type)
	{
		switch(type)
		{
			case 0: backTextureId = 8; break;
			case 1: backTextureId = 9; break;
			case 2: backTextureId = 10; break;
			case 3: backTextureId = 11; break;
			case 4: backTextureId = 12; break;
			case 5: backTextureId = 13; break;
			case 6: backTextureId = 21; break;
			case 7: backTextureId = 23; break;
			case 8: backTextureId = 26; break;
			case 9: backTextureId = 27; break;
			case 10: backTextureId = 25; break;
			case 11: backTextureId = 30; break;
		}
	}
	
	/**
	 * Turns speed choice 0, 1 or 2 into a target on the current elementType's scale, so
	 * setElementType must run first when both change.
	 */
	private void setElementSpeed(int speed)
	{
		if(elementType == 0)
		{
			switch(speed)
			{
				case 0: elementSpeedTarget = 30; break;
				case 1: elementSpeedTarget = 40; break;
				case 2: elementSpeedTarget = 50; break;
			}
		}
		
		else if(elementType == 1)
		{
			switch(speed)
			{
				case 0: elementSpeedTarget = 3; break;
				case 1: elementSpeedTarget = 8; break;
				case 2: elementSpeedTarget = 16; break;
			}
		}
		
		else if(elementType == 2)
		{
			switch(speed)
			{
				case 0: elementSpeedTarget = 3; break;
				case 1: elementSpeedTarget = 8; break;
				case 2: elementSpeedTarget = 16; break;
			}
		}
		
		else if(elementType == 3)
		{
			switch(speed)
			{
				case 0: elementSpeedTarget = 30; break;
				case 1: elementSpeedTarget = 40; break;
				case 2: elementSpeedTarget = 50; break;
			}
		}
	}
	
	/**
	 * Number of pool sprites render moves and draws; the largest value, 80, equals particleCount.
	 */
	private void setElementAmount(int amount)
	{
		switch(amount)
		{
			case 0: elementAmount = 20; break;
			case 1: elementAmount = 50; break;
			case 2: elementAmount = 80; break;
		}
	}
	
	/**
	 * Value sent to the leaves shader as u_windSpeed.
	 */
	private void setWindSpeed(int speed)
	{
		switch(speed)
		{
			case 0: windSpeed = 0.5f; break;
			case 1: windSpeed = 1f; break;
			case 2: windSpeed = 1.5f; break;
		}
	}
	
	/**
	 * Value sent to the background shader as u_backSpeed.
	 */
	private void setBackSpeed(int speed)
	{
		switch(speed)
		{
			case 0: backSpeed = 0.25f; break;
			case 1: backSpeed = 0.5f; break;
			case 2: backSpeed = 1f; break;
		}
	}
	
	/**
	 * Reads slot "save"+number as 14 comma-separated fields, in the order the timerSave_pref
	 * branch writes them, and stores each field back under its own preference key. Slots 0 to 4
	 * have built-in defaults for when nothing has been saved.
	 */
	private void loadScenePreset(String number)
	{
		String defaultSave = "";
		
		if(Integer.parseInt(number) == 0) defaultSave = "1,1,1,0,1,0,0,0,0,0,1,1,1,1";
		else if(Integer.parseInt(number) == 1) defaultSave = "1,1,1,0,1,3,0,0,0,0,1,1,1,1";
		else if(Integer.parseInt(number) == 2) defaultSave = "1,1,1,0,1,1,0,0,0,0,1,1,1,1";
		else if(Integer.parseInt(number) == 3) defaultSave = "1,1,1,0,1,7,2,0,1,0,1,1,1,1";
		else if(Integer.parseInt(number) == 4) defaultSave = "1,1,1,1,1,7,2,0,2,2,1,1,1,1";
		
		// A stored slot string always takes precedence over the built-in default.
		String preferences = prefs.getString("save"+number,defaultSave);
		String[] parts = preferences.split(",");
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putBoolean("anim_pref",parts[0].equalsIgnoreCase("1"));
		editor.putBoolean("backBox_pref",parts[1].equalsIgnoreCase("1"));
		editor.putBoolean("leavesBox_pref",parts[2].equalsIgnoreCase("1"));
		editor.putBoolean("elementBox_pref",parts[3].equalsIgnoreCase("1"));
		editor.putBoolean("elementFreezeBox_pref",parts[4].equalsIgnoreCase("1"));
		editor.putString("back_pref",parts[5]);
		editor.putString("element_pref", parts[6]);
		editor.putString("leaves_pref",parts[7]);
		editor.putString("leavesMode_pref",parts[8]);
		editor.putString("backMode_pref",parts[9]);
		editor.putString("backSpeed_pref",parts[10]);
		editor.putString("windSpeed_pref",parts[11]);
		editor.putString("elementSpeed_pref",parts[12]);
		editor.putString("elementAmount_pref",parts[13]);
		
		// The three texture-related indices are also set directly, so the loadTextures that
		// follows in resume already uses the new preset.
		setBackTexture(Integer.parseInt(parts[5]));
		setElementType(Integer.parseInt(parts[6]));
		setLeavesType(Integer.parseInt(parts[7]));
		
		// commit writes synchronously, and the listener then sees each key whose value changed.
		editor.commit();
	}
	
	/**
	 * Forwards the level to setFrameWait; g.b must be a WallpaperGraphics for the cast.
	 */
	private static void setSleepInterval(long level)
	{
		((WallpaperGraphics)g.b).setFrameWait(level);
    }
	
	/**
	 * Passes a GLES20 blend constant to each pool sprite: GL_ONE for type 2 and
	 * GL_ONE_MINUS_SRC_ALPHA for types 0, 1 and 3. Other values change nothing.
	 */
	private void setBlendMode(int type)
	{
		switch(type)
		{
			case 0:
				for(int i=0;i<particleCount;i++)
				{
					elementSprites[i].a(GLES20.GL_ONE_MINUS_SRC_ALPHA);
				}
			break;
			case 1:
				for(int i=0;i<particleCount;i++)
				{
					elementSprites[i].a(GLES20.GL_ONE_MINUS_SRC_ALPHA);
				}
			break;
			case 2:
				for(int i=0;i<particleCount;i++)
				{
					elementSprites[i].a(GLES20.GL_ONE);
				}
			break;
			case 3:
				for(int i=0;i<particleCount;i++)
				{
					elementSprites[i].a(GLES20.GL_ONE_MINUS_SRC_ALPHA);
				}
			break;
		}
	}
	
	/**
	 * Only types 0 and 3 reassign the whole-atlas region; types 1 and 2 get a frame from an
	 * animation on every drawn frame in render.
	 */
	private void setElementRegion(int type)
	{
		switch(type)
		{
			case 0:
				for(int i=0;i<particleCount;i++) elementSprites[i].a(particleRegion);
			break;
			case 3:
				for(int i=0;i<particleCount;i++) elementSprites[i].a(particleRegion);
			break;
		}
	}
	
	@Override
	public void create() {
		// Either reading above 1000 counts as low power unless there are at least two CPUs and
		// maxCpuFreq is above 1200000; this has to come before the preference read so the battery
		// default can depend on it.
		if((g.b.e() > 1000) || (g.b.f()  > 1000)) {
			lowPower = true;
			
			if(WallpaperEngineProxy.cpuCount >= 2 && WallpaperEngineProxy.maxCpuFreq > 1200000) lowPower = false;
		}
		
		else lowPower = false;
		
		// Shader sources come in pairs from openGzip, read as vertex source first and fragment
		// source second.
		String vertSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(7));
		String fragSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(6));
		leavesShaderA = new k(vertSource, fragSource);
		
		vertSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(15));
		fragSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(14));
		leavesShaderB = new k(vertSource, fragSource);
		
		vertSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(2));
		fragSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(1));
		backShader = new k(vertSource, fragSource);
		
		vertSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(17));
		fragSource = WallpaperEngineProxy.readGzipText(WallpaperEngineProxy.openGzip(16));
		elementShader = new k(vertSource, fragSource);
		
		// A null key triggers a full read of every setting; it has to follow shader creation
		// because setLeavesMode copies leavesShaderA or leavesShaderB into leavesShader.
		onSharedPreferenceChanged(prefs,null);

		g.d.a(this);
		
		// Both cameras are built up front so resize can switch between them; portrait sits at z 50
		// with 48 as its first argument and landscape at z 40 with 45.
		portraitCamera = new j(48f, g.b.e(), g.b.f());
		landscapeCamera = new j(45f,g.b.e(), g.b.f());
		
		portraitCamera.a.a(0, 0, 50);
		landscapeCamera.a.a(0, 0, 40);
		
		portraitCamera.o = 48f;
		landscapeCamera.o = 45f;
		
		portraitCamera.a();
		landscapeCamera.a();
		
		portraitCamera.h = 1f;
		portraitCamera.i = 1000f;
		landscapeCamera.h = 1f;
		landscapeCamera.i = 1000f;
		
		// cameraPosition is the unrotated point that render starts from every frame.
		if(g.b.e() < g.b.f())
		{
			camera = portraitCamera;
			cameraPosition.a(0, 0, 50);
			maxSwing = 62;
		}
		else
		{
			camera = landscapeCamera;
			cameraPosition.a(0, 0, 40);
			maxSwing = 42;
		}
		
		orientation = Surface.ROTATION_0;
		activeSamples = accelSamples;
		inactiveSamples = accelSamplesAlt;
		accelScaleA = 1;
		accelScaleB = 1;

		// The rotation read here replaces the ROTATION_0 values set just above, which stay in
		// place if getRotation returns something outside the four cases.
		orientation = ((WallpaperInput)g.d).getRotation();
		
		// The Y sampler normally reads the X samples written by render(). For 90 and 270 degrees it
		// reads the alternate buffer of Y samples instead. 180 and 270 also invert the sign, so
		// tilting matches the rotated screen.
		switch (orientation) {
		case Surface.ROTATION_0:
			activeSamples = accelSamples;
			inactiveSamples = accelSamplesAlt;
			accelScaleA = 1;
			accelScaleB = 1;
			break;
		case Surface.ROTATION_90:
			activeSamples = accelSamplesAlt;
			inactiveSamples = accelSamples;
			accelScaleA = 1;
			accelScaleB = 1;
			break;
		case Surface.ROTATION_180:
			activeSamples = accelSamples;
			inactiveSamples = accelSamplesAlt;
			accelScaleA = -1;
			accelScaleB = -1;
			break;
		case Surface.ROTATION_270:
			activeSamples = accelSamplesAlt;
			inactiveSamples = accelSamples;
			accelScaleA = -1;
			accelScaleB = -1;
			break;
		}

		// The texture indices are settled here because the full preference read above has already
		// run.
		loadTextures(backTextureId,leavesTextureId,windTextureId,atlasId);
		
		// load meshes
		// Kept false while meshes are replaced, so render and touch handlers skip work.
		ready = false;
		// The full preference read sets backId to 0, so create always loads the background mesh.
		if (backId >= 0) {
			// delete old one, if exists
			if (backOverlay != null) {
				backOverlay.b();
				backOverlay = null;
			}
			backOverlay = WallpaperEngineProxy.loadMesh(backId, false);
		}
		
		if (leavesId >= 0) {
			// delete old one, if exists
			if (leavesOverlay != null) {
				leavesOverlay.b();
				leavesOverlay = null;
			}
			
			leavesOverlay = WallpaperEngineProxy.loadMesh(leavesId, true);
		}
		
		ready = true;
		
		
		// The whole atlas, 0,0 to 1,1, is the single region that element types 0 and 3 use.
		particleRegion = new com.badlogic.gdx.graphics.g2d.b(atlasTexture,0f,0f,1f,1f);
		elementBatch = new com.badlogic.gdx.graphics.a.a.b(100,new ElementGroupStrategy(camera,elementShader));
		
		// Pool size is fixed at 80, the largest elementAmount value.
		particleCount = 80;
		elementSprites = new com.badlogic.gdx.graphics.a.a.a[particleCount];
		
		for(int i=0;i<particleCount;i++)
		{
			elementSprites[i] = com.badlogic.gdx.graphics.a.a.a.a(elementSize,elementSize,particleRegion);
			// Random start: the first two coordinates fall within plus or minus 20, and the third
			// within plus or minus elementSpread/2, which is 15 for a spread of 30.
			elementSprites[i].a((0.5f-(float)Math.random())*40,(0.5f-(float)Math.random())*40,(0.5f-(float)Math.random())*elementSpread);
		}
		
		// The sprites exist only from here on, so blend setup for the type read earlier has to
		// wait until now.
		setBlendMode(elementType);
		
		// Builds 20 frames in a grid of 5 rows of height 1/8 by 4 columns of width 1/4, row by
		// row, covering the top 5/8 of the atlas.
		for(int i = 0;i < 5;i++)
		{
			for(int j = 0;j < 4;j++)
			{
				gridFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,j/4f,i/8f,j/4f+1/4f,i/8f+1/8f));
			}
		}
		
		// Ten frames cut from quarter-size cells and listed in playback order, so some cells
		// appear more than once in a cycle.
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,0/4f,0/4f,1/4f,1/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,1/4f,0/4f,2/4f,1/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,2/4f,0/4f,3/4f,1/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,3/4f,0/4f,4/4f,1/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,0/4f,1/4f,1/4f,2/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,1/4f,1/4f,2/4f,2/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,0/4f,1/4f,1/4f,2/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,3/4f,0/4f,4/4f,1/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,2/4f,0/4f,3/4f,1/4f));
		sheetFrames.add(new com.badlogic.gdx.graphics.g2d.b(atlasTexture,1/4f,0/4f,2/4f,1/4f));
		
		gridAnimation = new com.badlogic.gdx.graphics.g2d.a(gridFrames);
		sheetAnimation = new com.badlogic.gdx.graphics.g2d.a(sheetFrames);
		
		ready = true;
	}
	
	@Override
	public void onOffsetChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		
	}

	@Override
	public void resize(int width, int height) {
		
		if (ready) {
			portraitCamera.k = height;
			portraitCamera.j = width;
			landscapeCamera.k = height;
			landscapeCamera.j = width;
			
			if(g.b.e() < g.b.f())
			{
				camera = portraitCamera;
				cameraPosition.a(0, 0, 50);
				maxSwing = 62;
			}
			else
			{
				camera = landscapeCamera;
				cameraPosition.a(0, 0, 40);
				maxSwing = 42;
			}
			
			if(swingAngle > maxSwing) swingAngle = maxSwing;
			if(swingAngle < -maxSwing) swingAngle = -maxSwing;
			
			orientation = Surface.ROTATION_0;
			activeSamples = accelSamples;
			inactiveSamples = accelSamplesAlt;
			accelScaleA = 1;
			accelScaleB = 1;

			orientation = ((WallpaperInput)g.d).getRotation();
			
			switch (orientation) {
			case Surface.ROTATION_0:
				activeSamples = accelSamples;
				inactiveSamples = accelSamplesAlt;
				accelScaleA = 1;
				accelScaleB = 1;
				break;
			case Surface.ROTATION_90:
				activeSamples = accelSamplesAlt;
				inactiveSamples = accelSamples;
				accelScaleA = 1;
				accelScaleB = 1;
				break;
			case Surface.ROTATION_180:
				activeSamples = accelSamples;
				inactiveSamples = accelSamplesAlt;
				accelScaleA = -1;
				accelScaleB = -1;
				break;
			case Surface.ROTATION_270:
				activeSamples = accelSamplesAlt;
				inactiveSamples = accelSamples;
				accelScaleA = -1;
				accelScaleB = -1;
				break;
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		
	}

	@Override
	public boolean onTouchDragged(int x, int y, int pointer) {
		
		if (ready) 
		{
			// first pointer only, horizontal drag
			if (pointer != 0) return false;
				
			// The pixel distance since the last event is divided down: by 5 or 10 normally and by
			// 8 or 20 in low power. For example, a 40 pixel move gives 8 normally and 5 in low
			// power when g.b.e() is below g.b.f().
			if(lowPower)
			{
				if(g.b.e() < g.b.f()) dragSpeed = (x - touchX)/8;
				else dragSpeed = (x - touchX)/20;
			}
			
			else 
			{
				if(g.b.e() < g.b.f()) dragSpeed = (x - touchX)/5;
				else dragSpeed = (x - touchX)/10;
			}
			
			// Dragging right lowers swingVelocity, scaled by animSpeed; render then adds the
			// velocity to the swing and decays it.
			swingVelocity -= dragSpeed * animSpeed;
	
			
			// Storing the position makes each event measure only its own movement; onTouchDown
			// sets it first so the first drag does not jump.
			touchX = x;
			touchY = y;
			
		}
		return false;
	}

	// animation frames
	private final ArrayList<com.badlogic.gdx.graphics.g2d.b> gridFrames = new ArrayList<com.badlogic.gdx.graphics.g2d.b>();
	private final ArrayList<com.badlogic.gdx.graphics.g2d.b> sheetFrames = new ArrayList<com.badlogic.gdx.graphics.g2d.b>();
	private com.badlogic.gdx.graphics.g2d.a gridAnimation;
	private com.badlogic.gdx.graphics.g2d.a sheetAnimation;
	
	/**
	 * Pool slot that onTouchDown moves next for element types 1 and 2, cycling below
	 * elementAmount.
	 */
	int particleIndex = 0;

	@Override
	public boolean onTouchDown(int x, int y, int pointer, int button) {
		if (ready) 
		{
			touchX = x;
			touchY = y;
			
			touchPoint.a(x, y);
			
			lastTouch.a = x;
			lastTouch.b = y;
			
			// Window depth before mapping: between 0.95 and 0.98 for types 1 and 2, and 0.95 for
			// the other types.
			if(elementType != 0 && elementType != 3) lastTouch.c = 0.98f-(float)Math.random()*0.03f;
			else lastTouch.c = 0.95f;
			
			// unproject the touch point from screen to world coordinates
			float width = g.b.e();
			float height = g.b.f();
			float touchWinX = lastTouch.a;
			// Window y is flipped so 0 is the bottom row, then x, y and depth are mapped from
			// window ranges to -1..1; for example, x 540 on a surface 1080 wide maps to 0, and
			// depth 0.95 maps to 0.9.
			float touchWinY = g.b.f() - lastTouch.b - 1;
			lastTouch.a = touchWinX * 2 / width - 1;
			lastTouch.b = 2 * touchWinY / height - 1;
			lastTouch.c = 2 * lastTouch.c - 1;
			lastTouch.b(camera.g);
			
			// Types 1 and 2 place the next pool sprite at the touched world point, cycling through
			// the first elementAmount slots.
			if(elementType == 1 || elementType == 2)
			{
				particleIndex++;
				if(particleIndex >= elementAmount) particleIndex = 0;
				
				elementSprites[particleIndex].b(lastTouch.b);
				elementSprites[particleIndex].a(lastTouch.a);
				elementSprites[particleIndex].c(lastTouch.c);
			}
			
			// With both layers in mode 2, a coin flip picks which one pulses; render's crossover
			// checks start the other one as the first pulse decays.
			if(backMode == 2 && leavesMode == 2)
			{
				if((float)Math.random() > 0.5f) leavesPower = 5;
				else backPower = 3;
			}
			
			else if(backMode == 2) backPower = 3;
			else if(leavesMode == 2) leavesPower = 5;
			
			// Modes 0 and 1 restore their fixed level on every touch.
			if(backMode == 0) backPower = 1.2f;
			else if(backMode == 1) backPower = 0.5f;
			if(leavesMode == 1) leavesPower = -1f;
			// With elementFreeze, a touch stops the elements, which then speed up again at 10 per
			// second; a target of 40 takes 4 seconds to reach.
			if(elementFreeze) elementTime = 0;
		}
		return false;
	}

	@Override
	public boolean onTouchUp(int x, int y, int pointer, int button) {
		return false;
	}

	float dist;
	
	@Override
	public void render() {
		// Skips the frame while create or resume rebuild resources.
		if (!ready) return;
		
		com.badlogic.gdx.graphics.e gl = g.b.d();

		g.f.glClearColor(0, 0, 0, 1);
		gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		gl.glDisable(GLES20.GL_DEPTH_TEST);
		
		camera.b();
		
		// For example, a 250 ms stall counts as 0.1, so swing and decay take one bounded step.
		deltaTime = Math.min(Math.max(g.b.g(), 0.001f), 0.1f);
		shaderTime += deltaTime*0.5f;
		
		if(shaderTime > 12.566371f) shaderTime -= 12.566371f;
		
		// time never wraps; it feeds u_alpha and the animation frame lookups.
		time += deltaTime*0.5f;
		
		// Advanced per frame, not per second, so the sway target moves at a speed tied to the
		// frame rate.
		rotationAngle += 0.5f;
		if(rotationAngle >= 360f) rotationAngle = 0;
		
		elementPhase += 5f;
		if(elementPhase >= 360f) elementPhase = 0;
		
		if(!animEnabled) swingVelocity = 0;

		// Each frame starts again from the unrotated cameraPosition, so rotations never pile up in
		// the position itself.
		rotatedPosition.a(cameraPosition);
		
		if(swingVelocity != 0)
		{
			swingAngle += swingVelocity * deltaTime;
			// Decay per frame is (1 - dt) * 0.95; at dt 0.0167 it keeps about 93.4% of the
			// velocity.
			swingVelocity *= (1-deltaTime) * 0.95f;
			
			if(swingAngle > maxSwing) swingAngle = maxSwing;
			else if(swingAngle < -maxSwing) swingAngle = -maxSwing;
			
			// Small leftovers are zeroed so this block is skipped once the swing settles.
			if(Math.abs(swingVelocity) < 0.01f) swingVelocity = 0;	
		}
		
		if(accelEnabled)
		{
			// Both rings are written every frame but only activeSamples is summed, so a rotation
			// change in resize takes effect without refilling.
			accelX = g.d.a();
			accelSamples[accelIndex] = accelX;
			accelSamplesAlt[accelIndex] = g.d.b();
			accelIndex++;
			if(accelIndex > 19) accelIndex = 0;
			accelAverage = 0;
			
			for(int i=0;i<20;i++) accelAverage += activeSamples[i];
			// The sum times 0.1 becomes the tilt offset in swingAngle's units; for example, 20
			// samples of 3 sum to 60 and add 6, negated for 180 and 270.
			targetAngle = swingAngle + (accelAverage * 0.1f)*accelScaleA;
			if(targetAngle > maxSwing) targetAngle = maxSwing;
			else if(targetAngle < -maxSwing) targetAngle = -maxSwing;
		}
		
		else targetAngle = swingAngle;
		
		// The Y swing is applied first, then the X rotation, to the same working vector, and the
		// result becomes the camera position.
		rotationMatrix.a(axisY,targetAngle);
		rotatedPosition.a(rotationMatrix);
		
		// sway is the gap between last frame's X rotation and 12 times the value from
		// rotationAngle; subtracting sway*deltaTime moves currentRotation part of the way toward
		// that target each frame.
		sway = lastRotation - com.badlogic.gdx.math.b.a(rotationAngle)*12;
		
		currentRotation -= sway*deltaTime;
	
		rotationMatrix.a(axisX,currentRotation);
		rotatedPosition.a(rotationMatrix);
		camera.a.a(rotatedPosition);
		camera.a();
		
		// Has to follow the rotation so the next frame measures its gap from this frame's value.
		lastRotation = currentRotation;
		
		// At dt 0.0167 the factor is about 0.929, so a leaves pulse of 5 falls below 0.1 in about
		// 53 frames.
		damping = (1-deltaTime)*0.945f;
		
		// Mode 1 holds leavesPower at -1 without decay; in other modes a pulse decays until it
		// drops below 0.1 and is zeroed.
		if(leavesPower != 0 && leavesMode != 1)
		{
			leavesPower *= damping;
			// Crossover: while a leaves pulse passes between 2.5 and 2.0, it starts a background
			// pulse of 3 when the background is in mode 2.
			if(backMode == 2 && leavesPower < 2.5f && leavesPower > 2.0f) backPower = 3;
			if(leavesPower < 0.10f) leavesPower = 0;
		}
		
		// Comparing exactly against 0.3f works because resets assign that same literal; the floor
		// of 0.3 both ends the pulse and stops further decay.
		if(backPower != 0.3f && backMode == 2)
		{
			backPower *= damping;
			// Reverse crossover, which starts a leaves pulse only when none is running.
			if(leavesMode == 2 && backPower < 1.7f && backPower > 1.4f && leavesPower == 0) leavesPower = 5;
			if(backPower < 0.3f) backPower = 0.3f;
		}
		
		if(elementsEnabled)
		{
			// The exact comparison holds once the clamp below has set elementTime to the target;
			// if the target drops below the current value, the clamp snaps down to it at once.
			if(elementTime != elementSpeedTarget)
			{
				elementTime += deltaTime*10;
				if(elementTime > elementSpeedTarget) elementTime = elementSpeedTarget;
			}
		}

		// An exception in any layer ends this frame's drawing at that point, and the next frame
		// starts over.
		try {
		
			if(showBack)
			{			
				// Layers are drawn back to front: the opaque, culled background, then elements,
				// then the blended leaves, with depth testing disabled at the top of the frame.
				backShader.a();
				k.a = false;
				backShader.a("u_mvpMatrix",camera.f);
				backShader.a("u_time",shaderTime);
				backShader.a("u_backSpeed",backSpeed);
				backShader.a("u_powerClick",backPower);
				backShader.a("u_texture0",0);
				
				gl.glFrontFace(GLES20.GL_CCW);
				gl.glEnable(GLES20.GL_CULL_FACE);
				gl.glDisable(GLES20.GL_BLEND);
				gl.glDepthMask(false);
				
				backTexture.a(0);
				backOverlay.a(backShader);
				backShader.c();	
			}
			
			if(elementsEnabled)
			{
				elementShader.a();
				k.a = false;
				elementShader.a("u_mvpMatrix",camera.f);
				elementShader.a("u_time",shaderTime);
				elementShader.a("u_speed",elementSpeed);
				elementShader.a("u_texture0",0);
				
				// Only the first elementAmount of the 80 sprites move and draw; the rest stay
				// where they are.
				for(int i=0;i<elementAmount;i++)
				{
					if(elementType == 0)
					{
						// Type 0 lowers each sprite's b value by elementTime per second and its a
						// value by 1 per second until b reaches -25, then respawns it with b
						// between 25 and 30, a within plus or minus 15, and c within plus or minus
						// elementSpread/2.
						if(elementSprites[i].b() > -25)
						{
							elementSprites[i].b(elementSprites[i].b()-deltaTime*elementTime);
							elementSprites[i].a(elementSprites[i].a()-deltaTime);
						}
						
						else
						{
							elementSprites[i].b(25+((float)Math.random()*5));
							elementSprites[i].a((0.5f-(float)Math.random())*30);
							elementSprites[i].c((0.5f-(float)Math.random())*elementSpread);
						}
						
						// Only sprites that pass the camera.l.a check on c() get camera data
						// applied and are added to elementBatch.
						if(camera.l.a(elementSprites[i].c()))
						{
							elementSprites[i].a(camera.a,camera.c);
							elementBatch.a(elementSprites[i]);
						}
						
					}
					
					else if(elementType == 1)
					{
						// Type 1 mirrors type 0: b rises until it reaches 25, then wraps back to
						// between -25 and -30.
						if(elementSprites[i].b() < 25)
						{
							elementSprites[i].b(elementSprites[i].b()+deltaTime*elementTime);
							elementSprites[i].a(elementSprites[i].a()-deltaTime);
						}
						
						else
						{
							elementSprites[i].b(-25-((float)Math.random()*5));
							elementSprites[i].a((0.5f-(float)Math.random())*30);
							elementSprites[i].c((0.5f-(float)Math.random())*elementSpread);
						}
						
						if(camera.l.a(elementSprites[i].c()))
						{
							elementSprites[i].a(camera.a,camera.a);
							// Offsetting the frame time by i keeps the sprites from animating in
							// lockstep.
							elementSprites[i].a(gridAnimation.a(time + i));
							elementBatch.a(elementSprites[i]);
						}
					}
					
					else if(elementType == 2)
					{
						// Type 2 sprites do not travel; each one takes a value from the shared
						// phase offset by 20 per index, and is moved to random positions within
						// plus or minus 15 when that value is exactly 0.
						if(camera.l.a(elementSprites[i].c()))
						{
							elementSwing = com.badlogic.gdx.math.b.a(elementPhase+i*20);
							elementSprites[i].d(elementSwing);
							
							if(elementSwing == 0)
							{
								elementSprites[i].b((0.5f-(float)Math.random())*30);
								elementSprites[i].a((0.5f-(float)Math.random())*30);
								elementSprites[i].c((0.5f-(float)Math.random())*elementSpread);
							}
							
							elementSprites[i].a(camera.a,camera.c);
							// Sheet frames advance twice as fast as grid frames, offset by half a
							// unit per index.
							elementSprites[i].a(sheetAnimation.a(time*2 + i*0.5f));
							elementBatch.a(elementSprites[i]);
						}
					}
					
					else if(elementType == 3)
					{
						if(elementSprites[i].b() > -25)
						{
							// Type 3 falls like type 0 at half the rate.
							elementSprites[i].b(elementSprites[i].b()-deltaTime*elementTime*0.5f);
							elementSprites[i].a(elementSprites[i].a()-deltaTime);
						}
						
						else
						{
							elementSprites[i].b(25+((float)Math.random()*5));
							elementSprites[i].a((0.5f-(float)Math.random())*30);
							elementSprites[i].c((0.5f-(float)Math.random())*elementSpread);
						}
						
						if(camera.l.a(elementSprites[i].c()))
						{
							elementSprites[i].a(camera.a,camera.a);
							elementBatch.a(elementSprites[i]);
						}
					}
				}
				
				elementBatch.a();
				elementShader.c();
			}
			
			if(showLeaves)
			{
				leavesShader.a();
				k.a = false;
				leavesShader.a("u_mvpMatrix",camera.f);
				leavesShader.a("u_alpha",time);
				leavesShader.a("u_windSpeed",windSpeed);
				leavesShader.a("u_powerClick",leavesPower);
				leavesShader.a("u_lastClick",lastTouch.a,lastTouch.b,lastTouch.c);
				leavesShader.a("u_texture0",0);
				leavesShader.a("u_texture1",1);

				// Leaves are alpha-blended over the earlier layers, with culling off so both faces
				// of the mesh are rasterized.
				gl.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				gl.glEnable(GLES20.GL_BLEND);
				gl.glDepthMask(false);
				gl.glDisable( GLES20.GL_CULL_FACE );
				leavesTexture.a(0);
				windTexture.a(1);
				leavesOverlay.a(leavesShader);

				leavesShader.c();
			}
		}
		catch(Exception ex) {}
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		// Rebuilds GPU-side state, with ready false throughout so render skips frames. The
		// time-of-day preset is applied before loadTextures because loadScenePreset updates the
		// texture indices directly.
		ready = false;
		
		if(timerEnabled)
		{
			// Checked in order, the hour picks slot 0 for 6 to 11, 1 for 12 to 14, 2 for 15 to 17,
			// 3 for 18 to 20, and 4 for 21 to 23 and 0 to 5; timerSlot prevents reloading when the
			// band is unchanged.
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			
			if(hour >= 6 && hour <= 11) {if(timerSlot != 0) loadScenePreset("0"); timerSlot = 0;}
			else if(hour >= 12 && hour <= 14) {if(timerSlot != 1) loadScenePreset("1"); timerSlot = 1;}
			else if(hour >= 14 && hour <= 17) {if(timerSlot != 2) loadScenePreset("2"); timerSlot = 2;}
			else if(hour >= 18 && hour <= 20) {if(timerSlot != 3) loadScenePreset("3"); timerSlot = 3;}
			else if(hour >= 20 && hour <= 23) {if(timerSlot != 4) loadScenePreset("4"); timerSlot = 4;}
			else if(hour >= 0 && hour <= 5) {if(timerSlot != 4) loadScenePreset("4"); timerSlot = 4;}
		}
		
		switch(pendingUpdate)
		{
			case 4: // battery preference changed
				setSleepInterval(batteryLevel);
			break;
		}

		// reload textures
		if (backTexture != null) backTexture.b();
		if (leavesTexture != null) leavesTexture.b();
		if (windTexture != null) windTexture.b();
		if (atlasTexture != null) atlasTexture.b();
		loadTextures(backTextureId,leavesTextureId,windTextureId,atlasId);
		
		// reinit shaders
		if (leavesShader != null) leavesShader.d();
		if (backShader != null) backShader.d();
		if (elementShader != null) elementShader.d();
		
		if (leavesOverlay != null) leavesOverlay.a();
		
		if (backOverlay != null) backOverlay.a();
		
	    if (elementBatch != null && elementBatch.a != null) elementBatch.a.a();
		
		// Cleared only after the change it recorded has been applied.
		pendingUpdate = 0;
		ready = true;
	}

	@Override
	public void dispose() {
		// Clears ready first so render stops using resources, unregisters the listener, then calls
		// b() on each shader, mesh, texture and the batch and drops the references.
		ready = false;
		
		try
		{
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			prefs = null;
			if(leavesShaderA != null) leavesShaderA.b();
			if(leavesShaderB != null) leavesShaderB.b();
			if(backShader != null) backShader.b();
			if(elementShader != null) elementShader.b();
			if(leavesOverlay != null) leavesOverlay.b();
			if(backOverlay != null) backOverlay.b();
			if(leavesTexture != null) leavesTexture.b();
			if(windTexture != null) windTexture.b();
			if(backTexture != null) backTexture.b();
			if(atlasTexture != null) atlasTexture.b();
			leavesShader = null;
			backShader = null;
			leavesShaderA = null;
			leavesShaderB = null;
			elementShader = null;
			leavesOverlay = null;
			backOverlay = null;
			leavesTexture = null;
			windTexture = null;
			backTexture = null;
			atlasTexture = null;
			if(elementBatch != null)  elementBatch.b();
			elementBatch = null;
			
			if(elementSprites != null)
			{
				for(int i=0;i<particleCount;i++) elementSprites[i] = null;
			}
			
			elementSprites = null;
		}
		
		catch(Exception e){}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		
		if(key != null)
		{
			if(key.equalsIgnoreCase("battery_pref"))
			{
				// A battery change is deferred; resume applies it through setSleepInterval.
				pendingUpdate = 4;
				
				String val = prefs.getString(key,"");
				if(val == "") {if(lowPower) val = "30"; else val = "1";}
				batteryLevel = new Long(val);
			}
			else if(key.equalsIgnoreCase("anim_pref"))
			{
				pendingUpdate = 3;
				animEnabled = prefs.getBoolean(key, true);
			}
			else if(key.equalsIgnoreCase("backBox_pref")) showBack = prefs.getBoolean("backBox_pref", true);
			else if(key.equalsIgnoreCase("leavesBox_pref")) showLeaves = prefs.getBoolean("leavesBox_pref", true);
			else if(key.equalsIgnoreCase("elementBox_pref")) elementsEnabled = prefs.getBoolean("elementBox_pref", true);
			else if(key.equalsIgnoreCase("elementFreezeBox_pref")) elementFreeze = prefs.getBoolean("elementFreezeBox_pref", true);
			else if(key.equalsIgnoreCase("timerBox_pref")) {timerSlot = -1; timerEnabled = prefs.getBoolean("timerBox_pref", false);}
			else if(key.equalsIgnoreCase("back_pref")) setBackTexture(Integer.parseInt(prefs.getString("back_pref", "0")));
			else if(key.equalsIgnoreCase("backSpeed_pref")) setBackSpeed(Integer.parseInt(prefs.getString("backSpeed_pref", "1")));
			else if(key.equalsIgnoreCase("windSpeed_pref")) setWindSpeed(Integer.parseInt(prefs.getString("windSpeed_pref", "1")));
			else if(key.equalsIgnoreCase("elementSpeed_pref")) setElementSpeed(Integer.parseInt(prefs.getString("elementSpeed_pref", "1")));
			else if(key.equalsIgnoreCase("element_pref"))
			{
				// Applied to the existing pool right away: scale, region and blend are reset, with
				// the type set first because each of these steps reads it or the size it sets.
				setElementType(Integer.parseInt(prefs.getString("element_pref", "0")));
				applyElementScale(elementSize);
				setElementRegion(elementType);
				setBlendMode(elementType);
			}
			else if(key.equalsIgnoreCase("backMode_pref")) setBackMode(Integer.parseInt(prefs.getString("backMode_pref", "0")));
			else if(key.equalsIgnoreCase("leaves_pref")) setLeavesType(Integer.parseInt(prefs.getString("leaves_pref", "0")));
			else if(key.equalsIgnoreCase("leavesMode_pref")) setLeavesMode(Integer.parseInt(prefs.getString("leavesMode_pref", "0")));
			else if(key.equalsIgnoreCase("elementAmount_pref")) setElementAmount(Integer.parseInt(prefs.getString("elementAmount_pref", "1")));
			else if(key.equalsIgnoreCase("elementAmount_pref")) setElementAmount(Integer.parseInt(prefs.getString("elementAmount_pref", "1")));
			
			else if(key.equalsIgnoreCase("scene_pref"))
			{
				// A scene choice writes a bundle of keys instead of setting fields; after commit,
				// each changed key comes back through this method and its own branch. Elements
				// default to off and freeze to on unless a case turns elements on.
				int selected = Integer.parseInt(prefs.getString("scene_pref","0"));
				SharedPreferences.Editor editor = this.prefs.edit();
				
				editor.putBoolean("backBox_pref",true);
				editor.putBoolean("leavesBox_pref",true);
				editor.putBoolean("elementBox_pref",false);
				editor.putBoolean("elementFreezeBox_pref",true);
				
				switch(selected)
				{
					case 0:
						editor.putString("leaves_pref", "0");
						editor.putString("back_pref", "3");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "0");
					break;
					
					case 1:
						editor.putBoolean("elementBox_pref",true);
						editor.putString("leaves_pref", "0");
						editor.putString("back_pref", "6");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "0");
						editor.putString("element_pref", "1");
					break;
					
					case 2:
						editor.putBoolean("elementBox_pref",true);
						editor.putString("leaves_pref", "0");
						editor.putString("back_pref", "4");
						editor.putString("backMode_pref", "2");
						editor.putString("leavesMode_pref", "2");
						editor.putString("element_pref", "0");
					break;
					
					case 3:
						editor.putString("leaves_pref", "0");
						editor.putString("back_pref", "0");
						editor.putString("backMode_pref", "1");
						editor.putString("leavesMode_pref", "2");
					break;
					
					case 4:
						editor.putString("leaves_pref", "0");
						editor.putString("back_pref", "5");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "2");
					break;
					
					case 5:
						editor.putBoolean("elementBox_pref",true);
						editor.putString("leaves_pref", "0");
						editor.putString("back_pref", "7");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "1");
						editor.putString("element_pref", "2");
					break;
					
					case 6:
						editor.putString("leaves_pref", "2");
						editor.putString("back_pref", "8");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "0");
					break;
					
					case 7:
						editor.putString("leaves_pref", "2");
						editor.putString("back_pref", "9");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "0");
					break;
					
					case 8:
						editor.putBoolean("elementBox_pref",true);
						editor.putString("leaves_pref", "3");
						editor.putString("back_pref", "11");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "0");
						editor.putString("element_pref", "3");
					break;
					
					case 9:
						editor.putBoolean("elementBox_pref",true);
						editor.putString("leaves_pref", "3");
						editor.putString("back_pref", "11");
						editor.putString("backMode_pref", "0");
						editor.putString("leavesMode_pref", "1");
						editor.putString("element_pref", "3");
					break;
				}
				
				editor.commit();
			}

			else if(key.equalsIgnoreCase("timerSave_pref"))
			{
				// Writes the current state to "save"+slot in the 14-field order that
				// loadScenePreset reads, then writes -1 back to timerSave_pref so the same choice
				// can be made again.
				SharedPreferences.Editor editor = this.prefs.edit();
				String slot = prefs.getString(key,"0");
		
				if(slot != "-1")
				{
					String savedSetting = "";
				  		
					// The first five fields come from live fields, and the rest from the stored
					// preference strings.
					savedSetting += (animEnabled ? 1 : 0) + ",";
					savedSetting += (showBack ? 1 : 0) + ",";
					savedSetting += (showLeaves ? 1 : 0) + ",";
					savedSetting += (elementsEnabled ? 1 : 0) + ",";
					savedSetting += (elementFreeze ? 1 : 0) + ",";
					savedSetting += this.prefs.getString("back_pref","0") + ",";
					savedSetting += this.prefs.getString("element_pref","0") + ",";
					savedSetting += this.prefs.getString("leaves_pref","0") + ",";
					savedSetting += this.prefs.getString("leavesMode_pref","0") + ",";
					savedSetting += this.prefs.getString("backMode_pref","0") + ",";
					savedSetting += this.prefs.getString("backSpeed_pref","1") + ",";
					savedSetting += this.prefs.getString("windSpeed_pref","1") + ",";
					savedSetting += this.prefs.getString("elementSpeed_pref","1") + ",";
					savedSetting += this.prefs.getString("elementAmount_pref","1");

				  	SharedPreferences.Editor editor_tt = this.prefs.edit();
					editor_tt.putString("save" + slot,savedSetting);
					editor_tt.commit();

					editor.putString("timerSave_pref","-1");
					editor.commit();
				}
			}
			  	
			else if(key.equalsIgnoreCase("timerLoad_pref"))
			{
				SharedPreferences.Editor editor = this.prefs.edit();
				String loadSlot = prefs.getString(key,"0");
						
				if(loadSlot != "-1")
				{
					loadScenePreset(loadSlot);
					editor.putString("timerLoad_pref","-1");
					editor.commit();
				}
			}
			
			else if(key.equalsIgnoreCase("acc_pref"))
			{
				accelEnabled = prefs.getBoolean("acc_pref", true);
				if(accelEnabled == true) {((WallpaperInput)g.d).startAccelerometer(); ((WallpaperInput)g.d).config.useAccelerometer = true;}
				else {((WallpaperInput)g.d).stopAccelerometer(); ((WallpaperInput)g.d).config.useAccelerometer = false; camera.a.a(0,0,10); camera.a();}
			}
			
			else if(key.equalsIgnoreCase("anim_speed_pref"))
			{
				// The default "1.0f" parses because Float.parseFloat accepts a trailing f suffix.
				animSpeed = Float.parseFloat(prefs.getString("anim_speed_pref", "1.0f"));
			}
		}
		
		else
		{
			animEnabled = prefs.getBoolean("anim_pref", true);
			showBack = prefs.getBoolean("backBox_pref", true);
			showLeaves = prefs.getBoolean("leavesBox_pref", true);
			elementsEnabled = prefs.getBoolean("elementBox_pref", false);
			elementFreeze = prefs.getBoolean("elementFreezeBox_pref", true);
			timerEnabled = prefs.getBoolean("timerBox_pref", false);
			accelEnabled = prefs.getBoolean("acc_pref", true);
			
			animSpeed = Float.parseFloat(prefs.getString("anim_speed_pref", "1.0f"));
			
			setBackTexture(Integer.parseInt(prefs.getString("back_pref", "0")));
			// Element type comes before element speed because setElementSpeed chooses its scale
			// from elementType.
			setElementType(Integer.parseInt(prefs.getString("element_pref", "0")));
			setLeavesType(Integer.parseInt(prefs.getString("leaves_pref", "0")));
			setBackMode(Integer.parseInt(prefs.getString("backMode_pref", "0")));
			setLeavesMode(Integer.parseInt(prefs.getString("leavesMode_pref", "0")));
			setBackSpeed(Integer.parseInt(prefs.getString("backSpeed_pref", "1")));
			setWindSpeed(Integer.parseInt(prefs.getString("windSpeed_pref", "1")));
			setElementSpeed(Integer.parseInt(prefs.getString("elementSpeed_pref", "1")));
			setElementAmount(Integer.parseInt(prefs.getString("elementAmount_pref", "1")));
			// Forced to 0 so create always loads the background mesh.
			backId = 0;
				
			if(accelEnabled == true) {((WallpaperInput)g.d).startAccelerometer(); ((WallpaperInput)g.d).config.useAccelerometer = true;}
			else {((WallpaperInput)g.d).stopAccelerometer(); ((WallpaperInput)g.d).config.useAccelerometer = false;}
			
			String val = prefs.getString("battery_pref","");
			if(val == "") {if(lowPower) val = "30"; else val = "1";}
			batteryLevel = new Long(val);
			// Applied at once here, unlike a keyed battery change, which waits for resume.
			setSleepInterval(batteryLevel);
		}
	}
	
	/**
	 * Calls d(1.0F), e(scale) and f(scale) on each pool sprite; before create builds the pool it
	 * does nothing, and create then builds the sprites at elementSize itself.
	 */
	private void applyElementScale(float scale)
	{
		if (elementSprites != null)
		{
			for (int i = 0; i < particleCount; i++)
			{
				elementSprites[i].d(1.0F);
				elementSprites[i].e(scale);
				elementSprites[i].f(scale);
			}
		}
	}
}
