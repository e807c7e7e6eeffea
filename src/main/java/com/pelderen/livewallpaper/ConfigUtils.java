/*
 * Builds the textures, particle systems, water and hue data for the native renderer, hands them to
 * Native in one setup pass, and offers later calls that swap the background, clock and particle
 * images. initializeOnce runs initialize behind a static flag. initialize loads the background and
 * particle images, splits the particle systems by type and calls Native.initialize. It then adds
 * more textures, an optional unified particle set, water and hue data, and finally releases the
 * Java-side textures. The change methods turn Android bitmaps into Texture objects (raw pixel
 * bytes plus width and height) and tag particle textures through psNames with the particle system
 * name that uses them.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tme.sdk.util.SDKUtil;
import com.pelderen.livewallpaper.tb_wallpaper.settings.Background;
import com.pelderen.livewallpaper.widgets.ClockWidget;
import com.pelderen.livewallpaper.widgets.ClockWidgetFactory;
import com.pelderen.livewallpapers.structs.HueChangerData;
import com.pelderen.livewallpapers.structs.ImageCandidate;
import com.pelderen.livewallpapers.structs.ParticleSystem;
import com.pelderen.livewallpapers.structs.Texture;
import com.pelderen.livewallpapers.structs.Tuple;
import com.pelderen.livewallpapers.structs.Water;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import theme.goscrenlock.jiubang.com.lwp_native.R;

public class ConfigUtils {
	/**
	 * Set at the very start of initialize, so a second initializeOnce call skips the whole setup;
	 * nothing shown here resets it.
	 */
	private static boolean bInitialized = false;
	/**
	 * Forwards the prepared arrays to Native.initialize in the same order: background textures,
	 * particle images, then type 0 and type 1 particle systems.
	 */
	public static void nativeInitialize(
			Context context,
			String shadersPath,
			Texture[] textures,
			Texture[] particle_images,
			ParticleSystem[] ps_type0,
			ParticleSystem[] ps_type1
	) {
        Native.initialize(
                context,
                Utils.getShadersPath(context),
                textures,
                particle_images,
                ps_type0,
                ps_type1
                );
	}

	/**
	 * Without a current background object, the built-in defaults from loadHueChangerData go to
	 * Native; otherwise LWPUtils derives the hue data from that background.
	 */
	public static void addHue(Context context) {
		Background bg = Utils.getCurrentBackgroundObject();
		if (bg == null) {
			Native.addHueChangerData(loadHueChangerData(context));
		} else {
			LWPUtils.sendHueDataToNative(bg);
		}
	}

	/**
	 * Native.initialize is called before the extra textures, particle images, water and hue data
	 * are added, and the Java textures are released only after every native call here.
	 */
	private static void initialize(Context context, String key) {
		bInitialized = true;

		// Particle images use a tenth of the device size limit, by integer division: a limit of
		// 2048 gives 204.
		final int _max_size = Utils.getDeviceMaxSize(context);
		ArrayList<Texture> textures = loadBackgrounds(context, _max_size, key);
        ArrayList<Texture> particle_images = new ArrayList<Texture>();
        ArrayList<ParticleSystem> particle_systems = new ArrayList<ParticleSystem>();
        ArrayList<ParticleSystem> ps_type0_v = new ArrayList<ParticleSystem>();
        ArrayList<ParticleSystem> ps_type1_v = new ArrayList<ParticleSystem>();

        particle_images = loadParticles(context, _max_size / 10);
        particle_systems = loadParticleSystems(context);
        // Splits by ParticleSystem.type: loadParticleSystems gives StarsParticleSystem type 1 and
        // AutoStarsParticleSystem type 0.
        ps_type0_v = filterParticleSystems(particle_systems, 0);
        ps_type1_v = filterParticleSystems(particle_systems, 1);


        nativeInitialize(
                context,
                Utils.getShadersPath(context),
                textures.toArray(new Texture[textures.size()]),
                particle_images.toArray(new Texture[particle_images.size()]),
                ps_type0_v.toArray(new ParticleSystem[ps_type0_v.size()]),
                ps_type1_v.toArray(new ParticleSystem[ps_type1_v.size()])
        );

        loadHPotterTextures(context);

        // When a unified particle set exists, it replaces the particle images. Its full length is
        // passed as the manual count, so each of its textures without psNames is tagged
        // StarsParticleSystem.
        Pair<Texture[],Integer> unified_particle = Utils.loadUnifiedParticle(context);
        if (unified_particle != null){
            changeParticleImages(unified_particle.first, unified_particle.first.length);
        }

        Native.addWater(loadWater(context));

        addHue(context);

        // Releases the textures built in this method only. Textures made later, such as the
        // unified particle ones, are left as they are.
        for (Texture t : textures)
            t.release();
        for (Texture t : particle_images)
            t.release();

        System.gc();
	}

	/**
	 * Only the first call runs initialize; the key given on later calls has no effect.
	 */
	public static void initializeOnce(Context context, String key) {
		if (!bInitialized) {
			Log.d("ConfigUtils", "initializeOnce " + Thread.currentThread());
			ConfigUtils.initialize(context, key);
		}
	}

    /**
     * Copies the bitmap's pixels, in the bitmap's own pixel format, into a heap ByteBuffer and
     * keeps its backing array as the texture data. Any exception during the copy is logged and
     * gives null. A null drawable throws before the try block, because getBitmap is called first.
     */
    public static Texture getTextureFromDrawable(BitmapDrawable bd) {
        Texture texture = new Texture();
        Bitmap bitmap = bd.getBitmap();

        ByteBuffer buffer = null;

        try {
            // Calculate total number of bytes required to load the bitmap.
            // Bitmaps in modern Android have the very convenient method getAllocationByteCount()
            // that tells us exactly how many bytes is required to load the bitmap, but it was
            // only introduced in API Level 19 (version 4.4.x KitKat). So in older versions, we
            // fall back to getByteCount().
            int totalNrOfBytes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    bitmap.getAllocationByteCount() :
                    bitmap.getByteCount();

            buffer = ByteBuffer.allocate(totalNrOfBytes);

            bitmap.copyPixelsToBuffer(buffer);

            texture.w = bitmap.getWidth();
            texture.h = bitmap.getHeight();
            texture.data = buffer.array();
        } catch (Exception e) {
            Log.e("", "convert drawable to Texture", e);
            texture = null;
        }

        return texture;
    }
    /**
     * Rebuilds the clock from the packaged R.raw.clock_example description and sends it to Native.
     */
    static void restoreClock(Context context) {
        Native.changeClock(ClockWidgetFactory.createClockWidget(context, R.raw.clock_example));
    }

    /**
     * Starts from the packaged clock description, clears it, and sets the three hands from the
     * given drawables at their positions, with no dial. It scales the clock to a quarter and sends
     * it to Native. The returned array is the hours, minutes and seconds textures in that order,
     * which the caller can release. It is null when the widget could not be created, and an entry
     * is null when that drawable failed to convert.
     */
    public static Texture[] changeClock(Context context, BitmapDrawable hours, PointF hours_pos, BitmapDrawable mins, PointF mins_pos, BitmapDrawable secs, PointF secs_pos) {
        ClockWidget clock = ClockWidgetFactory.initClockWidget(context, R.raw.clock_example);
        Texture[] textures = null;

        if (clock != null) {
            clock.cleanUp();
            textures = new Texture[3];

            Texture ch = getTextureFromDrawable(hours);
            clock.setHoursTex(ch, hours_pos.x, hours_pos.y);
            textures[0] = ch;

            Texture mh = getTextureFromDrawable(mins);
            clock.setMinsTex(mh, mins_pos.x, mins_pos.y);
            textures[1] = mh;

            Texture sh = getTextureFromDrawable(secs);
            clock.setSecsTex(sh, null, secs_pos.x, secs_pos.y);
            textures[2] = sh;

            clock.setDialTex(null, null, 0, 0, 1, 1);
            clock.applyScale(0.25f);

            Native.changeClock(clock);
        }

        return textures;
    }

	/**
	 * A null texture is ignored. Otherwise the texture is forced to layer 0 with water enabled,
	 * the same settings loadBackgrounds gives the startup background, and sent as a one-element
	 * array.
	 */
	public static void changeBackground(Texture texture) {
        if (texture == null) {
            return;
        }

        ArrayList<Texture> textures = new ArrayList<Texture>();

        texture.layer = 0;
        texture.with_water = 1;

        textures.add(texture);

        Native.changeBackground(textures.toArray(new Texture[textures.size()]));
	}

    /**
     * Asks Native how many particle images are tagged for the manual StarsParticleSystem.
     */
    public static int getManualParticleCount() {
        int particleCount = Native.getParticleImagesCount("StarsParticleSystem");

        Log.d("CfgUti", "StarsParticleSystem" + " count: " + particleCount);

        return particleCount;
    }

    /**
     * Same count for the AutoStarsParticleSystem images.
     */
    public static int getAutoParticleCount() {
        int particleCount = Native.getParticleImagesCount("AutoStarsParticleSystem");

        Log.d("CfgUti", "AutoStarsParticleSystem" + " count: " + particleCount);

        return particleCount;
    }

    /**
     * Defaults to clean mode, which replaces any existing psNames.
     */
    public static void setParticleSystem(Texture[] t, boolean manual_ps) {
        setParticleSystem(t, manual_ps, true);
    }

    /**
     * With clean, or with no psNames yet, each non-null texture gets exactly one name. Otherwise
     * the chosen name is appended. Example: psNames {"AutoStarsParticleSystem"} with manual_ps
     * true and clean false becomes {"AutoStarsParticleSystem", "StarsParticleSystem"}.
     */
    public static void setParticleSystem(Texture[] t, boolean manual_ps, boolean clean) {
        if (t == null) {
            return;
        }

        for (Texture tex : t) {
            if (tex != null) {
                if (clean || tex.psNames == null) {
                    tex.psNames = new String[1];
                } else {
                    tex.psNames = Arrays.copyOf(tex.psNames, tex.psNames.length + 1);
                }

                tex.psNames[tex.psNames.length - 1] =
                        (manual_ps)
                            ? "StarsParticleSystem"
                            : "AutoStarsParticleSystem";
            }
        }
    }

    /**
     * Only textures that have no psNames yet are tagged, by index. Those below number_of_manual_ps
     * go to StarsParticleSystem, the rest to AutoStarsParticleSystem. Example: 5 textures and a
     * count of 2 tag indices 0–1 as Stars and 2–4 as Auto. Native receives the same count.
     */
    public static void changeParticleImages(
            Texture[] particle_textures,
            int number_of_manual_ps) {
        if (particle_textures == null) {
            return;
        }

        for (int nr = 0; nr < particle_textures.length; nr++) {
            if (particle_textures[nr] != null && particle_textures[nr].psNames == null) {
                particle_textures[nr].psNames = new String[1];
                particle_textures[nr].psNames[0] =
                        (nr < number_of_manual_ps)
                            ? "StarsParticleSystem"
                            : "AutoStarsParticleSystem";
            }
        }
        Native.changeParticleImages(particle_textures, number_of_manual_ps);
    }

    /**
     * Loads three textures one at a time by reusing a single-element id array. Native receives
     * them at fixed positions 0, 1 and 2 in the order convolution, path tile, flare.
     */
    public static void loadHPotterTextures(Context context) {
        Texture[] textures = new Texture[3];

        Integer[] ids = new Integer[1];

        ids[0] = R.drawable.hpotter_convolution;
        textures[0] = SDKUtil.getTexture(context, ids);

        ids[0] = R.drawable.hpotter_pathtile;
        textures[1] = SDKUtil.getTexture(context, ids);

        ids[0] = R.drawable.hpotter_flare;
        textures[2] = SDKUtil.getTexture(context, ids);

        Native.loadHPotterTexures(textures);
    }

    /**
     * Returns a one-element list holding the background texture, set to layer 0 with water
     * enabled.
     */
    private static ArrayList<Texture> loadBackgrounds(Context context, int _max_size, String key) {
        ArrayList<Texture> textures = new ArrayList<Texture>();
        Texture th = null;

        // check for "Background" item
        // first check if system background exist
        Pair<Texture, Integer> sbg = Utils.loadBackground(context);

        // A null Pair and a Pair without a texture both lead to the bundled default.
        th = (sbg == null)
                ? null
                : sbg.first;

        // if system background not exist
        // load default bg
        if (th == null) {
            if (sbg != null && sbg.second instanceof Integer) {
                sbg.second.intValue();
            }

            ArrayList<ImageCandidate> candidates = new ArrayList<ImageCandidate>();

            // An empty or null key falls back to the default drawable name. Otherwise the key is
            // looked up as a drawable resource name in this package.
            String id = TextUtils.isEmpty(key)
                    ? "bg_1_bg_1024"
                    : key;
            // look up the drawable id by its resource name
            int resourceid = context.getResources().getIdentifier(
                    id,
                    "drawable",
                    context.getPackageName());

            // getIdentifier returns 0 when no drawable has that name, and then no candidate is
            // added.
            if (0 != resourceid) {
                candidates
                        .add(new ImageCandidate(
                                context,
                                resourceid));
            }

            th = SDKUtil.getTexture(
                    context,
                    SDKUtil.getCandidates(
                            context,
                            _max_size,
                            candidates.toArray(new ImageCandidate[candidates.size()])));
        } else {
            // Only the system background is flipped; the bundled drawable is used as loaded.
            SDKUtil.flipTexture(th);
        }

        th.layer = 0;
        th.with_water = 1;
        textures.add(th);

        Collections.sort(textures, new Comparator<Texture>() {
            @Override
            public int compare(Texture l, Texture r) {
                return l.layer - r.layer;
            }
        });

        return textures;
    }

    /**
     * ImageCandidate.setContext supplies the context for candidates built from an id alone, and it
     * is cleared again before returning. The result is one manual star image followed by seven
     * auto star images.
     */
    public static ArrayList<Texture> loadParticles(Context context, int _max_size) {
        ArrayList<Texture> particle_images = new ArrayList<Texture>();

        ImageCandidate.setContext(context);

        // manual particle image
        ArrayList<ImageCandidate> candidates = new ArrayList<ImageCandidate>();
        // Candidates are listed from largest to smallest size, and SDKUtil.getCandidates picks
        // among them using _max_size.
        candidates.add(new ImageCandidate(R.drawable.res_star_1_file_32));
        candidates.add(new ImageCandidate(R.drawable.res_star_1_file_16));
        candidates.add(new ImageCandidate(R.drawable.res_star_1_file_8));

        Texture th = SDKUtil.getTexture(
                context,
                SDKUtil.getCandidates(
                        context,
                        _max_size,
                        candidates.toArray(new ImageCandidate[candidates.size()])));
        // Tags this image for the manual system, matching the name used in loadParticleSystems and
        // the count queries.
        ArrayList<String> ps_names = new ArrayList<String>();
        ps_names.add("StarsParticleSystem");
        th.psNames = ps_names.toArray(new String[ps_names.size()]);
        particle_images.add(th);

        // auto particle images, each with its candidate sizes from largest to smallest
        int res_ids_file[][] = new int[][] {
                {R.drawable.auto_res_star_1_file_512,
                        R.drawable.auto_res_star_1_file_256,
                        R.drawable.auto_res_star_1_file_128},
                {R.drawable.auto_res_star_2_file_512,
                        R.drawable.auto_res_star_2_file_256,
                        R.drawable.auto_res_star_2_file_128},
                {R.drawable.auto_res_star_3_file_512,
                        R.drawable.auto_res_star_3_file_256,
                        R.drawable.auto_res_star_3_file_128},
                {R.drawable.auto_res_star_4_file_512,
                        R.drawable.auto_res_star_4_file_256,
                        R.drawable.auto_res_star_4_file_128},
                {R.drawable.auto_res_star_5_file_128,
                        R.drawable.auto_res_star_5_file_64,
                        R.drawable.auto_res_star_5_file_32},
                {R.drawable.auto_res_star_6_file_128,
                        R.drawable.auto_res_star_6_file_64,
                        R.drawable.auto_res_star_6_file_32},
                {R.drawable.auto_res_star_7_file_128,
                        R.drawable.auto_res_star_7_file_64,
                        R.drawable.auto_res_star_7_file_32}
        };

        for (int[] res_ids : res_ids_file) {
            candidates = new ArrayList<ImageCandidate>();
            for (int res_id : res_ids) {
                candidates.add(new ImageCandidate(res_id));
            }

            th = SDKUtil.getTexture(
                    context,
                    SDKUtil.getCandidates(
                            context,
                            _max_size,
                            candidates.toArray(new ImageCandidate[candidates.size()])));
            // Every auto image is tagged AutoStarsParticleSystem, and in the list they follow the
            // single manual image.
            ps_names = new ArrayList<String>();
            ps_names.add("AutoStarsParticleSystem");
            th.psNames = ps_names.toArray(new String[ps_names.size()]);
            particle_images.add(th);
        }

        if (particle_images.size() == 0) {
            candidates = new ArrayList<ImageCandidate>();
            candidates.add(new ImageCandidate(context, R.drawable.res_star_3_file_32));
            candidates.add(new ImageCandidate(context, R.drawable.res_star_3_file_16));
            candidates.add(new ImageCandidate(context, R.drawable.res_star_3_file_8));

            th = SDKUtil.getTexture(
                    context,
                    SDKUtil.getCandidates(
                            context,
                            _max_size,
                            candidates.toArray(new ImageCandidate[candidates.size()])));
            ps_names = new ArrayList<String>();
            ps_names.add("StarsParticleSystem");
            th.psNames = ps_names.toArray(new String[ps_names.size()]);
            particle_images.add(th);
        }

        ImageCandidate.setContext(null);
    	
    	return particle_images;
    }

    /**
     * Defines two systems in code. StarsParticleSystem is type 1 with capacity 2000 and starts
     * with no particles. AutoStarsParticleSystem is type 0 with capacity 100, an initial
     * population of 1 and a touch impulse of 1.
     */
    private static ArrayList<ParticleSystem> loadParticleSystems(Context context) {
        ArrayList<ParticleSystem> particle_systems = new ArrayList<ParticleSystem>();
        ParticleSystem ps = new ParticleSystem();
        ArrayList<Integer> lst = new ArrayList<Integer>();

        ps.name = "StarsParticleSystem";
        ps.type = 1;
        ps.response = 1.0f;
        ps.capacity = 2000;
        ps.movement_type = 1;
        ps.layer = 1;
        ps.nr = new int[] {200};
        ps.size = new float[][]{{0.08f,0.09f,0.1f},{0.08f,0.09f,0.1f},{0.08f,0.09f,0.1f}};
        ps.speed = new int[][]{{1000, 500}};
        lst.add(3);
        lst.add(5);
        lst.add(7);
        lst.add(10);
        ps.effects = listToIntArray(lst);
        ps.initial_population = 0;
        ps.inc_population = 10;
        ps.source_pos = 0;
        ps.direction = 0;
        ps.touch_impulse = 0;
        particle_systems.add(ps);

        ps = new ParticleSystem();
        lst = new ArrayList<Integer>();

        ps.name = "AutoStarsParticleSystem";
        ps.type = 0;
        ps.response = 600.0f;
        ps.capacity = 100;
        ps.movement_type = 0;
        ps.layer = 1;
        ps.nr = new int[] {10};
        ps.size = new float[][]{{0.7f,0.8f,0.9f}};
        ps.speed = new int[][]{{5000, 10000}};
        lst.add(3);
        lst.add(5);
        lst.add(7);
        lst.add(10);
        ps.effects = listToIntArray(lst);
        ps.initial_population = 1;
        ps.inc_population = 10;
        ps.source_pos = 0;
        ps.direction = 0;
        ps.touch_impulse = 1;
        particle_systems.add(ps);

        if (particle_systems.size() == 0) {
            ps = new ParticleSystem();
            lst = new ArrayList<Integer>();

            ps.name = "StarsParticleSystem";
            ps.type = 1;
            ps.response = 1.0f;
            ps.capacity = 2000;
            ps.movement_type = 1;
            ps.layer = 1;
            ps.nr = new int[] {200, 200, 200};
            ps.size = new float[][]{{0.05f,0.1f,0.15f},{0.08f,0.09f,0.1f},{0.08f,0.09f,0.1f}};
            ps.speed = new int[][]{{1000, 500}};
            lst.add(3);
            lst.add(5);
            lst.add(7);
            lst.add(10);
            ps.effects = listToIntArray(lst);
            ps.initial_population = 0;
            ps.inc_population = 10;
            ps.source_pos = 0;
            ps.direction = 0;
            ps.touch_impulse = 0;
            particle_systems.add(ps);
        }

        // Orders by ascending layer. Both systems have layer 1, and Collections.sort is stable, so
        // StarsParticleSystem stays first.
        Collections.sort(particle_systems, new Comparator<ParticleSystem>() {
            @Override
            public int compare(ParticleSystem l, ParticleSystem r) {
                return l.layer - r.layer;
            }
        });

        return particle_systems;
    }

    /**
     * Keeps the input order of the systems whose type matches.
     */
    private static ArrayList<ParticleSystem> filterParticleSystems(ArrayList<ParticleSystem> particle_systems, int type) {
        ArrayList<ParticleSystem> ps_tmp = new ArrayList<ParticleSystem>();

        for (ParticleSystem ps : particle_systems) {
            if (ps.type == type) {
                ps_tmp.add(ps);
            }
        }

        return ps_tmp;
    }

    /**
     * Parses each string of R.array.list_water_nr_values as an int for the drop counts. A string
     * that is not an integer throws NumberFormatException.
     */
    private static Water loadWater(Context context) {
        Water water = new Water();
        ArrayList<Integer> lst = new ArrayList<Integer>();
        String list_water_nr_values[] = context.getResources().getStringArray(R.array.list_water_nr_values);

        for (String s : list_water_nr_values) {
            lst.add(Integer.valueOf(s));
        }

        water.nrDrops = listToIntArray(lst);

        return water;
    }

    /**
     * Default hue data has three fixed value tuples and an empty speeds array.
     */
    public static HueChangerData loadHueChangerData(Context context) {
        HueChangerData hcd = new HueChangerData();
        ArrayList<Tuple> lock_vals = new ArrayList<Tuple>();

        lock_vals.add(new Tuple(-20.0, 2.0, 0.9));
        lock_vals.add(new Tuple(0f, 1f, 1f));
        lock_vals.add(new Tuple(10f, 1f, 1f));

        if (lock_vals.size() == 0) {
            lock_vals.add(new Tuple(0f, 1f, 1f));
            lock_vals.add(new Tuple(0f, 1f, 1f));
            lock_vals.add(new Tuple(0f, 1f, 1f));
        }

        hcd.color_values = lock_vals.toArray(new Tuple[lock_vals.size()]);
        hcd.speeds = listToFloatArray(new ArrayList<Float>());

        return hcd;
    }

    /**
     * Unboxes each element in order; a null element throws NullPointerException.
     */
    public static int[] listToIntArray(ArrayList<Integer> lst) {
        int[] intArray = new int[lst.size()];

        for (int i = 0; i < lst.size(); i++){
            intArray[i] = lst.get(i);
        }

        return intArray;
    }

    /**
     * Same as listToIntArray for floats; an empty list gives an empty array, as loadHueChangerData
     * uses it.
     */
    public static float[] listToFloatArray(ArrayList<Float> lst) {
        float[] floatArray = new float[lst.size()];

        for (int i = 0; i < lst.size(); i++){
            floatArray[i] = lst.get(i);
        }

        return floatArray;
    }
}
