package ru.obnevio.stirandcharm.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.pockyl.diegesis.api.client.MeshShape;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import ru.obnevio.stirandcharm.mixin.SpriteImageAccess;

/**
 * Item icons read out as grids of coloured cells, and meshes built from them.
 */
final class ItemVoxels
{
	/**
	 * Keyed by item, not stack, so every stack of one item shares the icon read from whichever
	 * stack came first. Empty results are cached too, so an item with no flat drawing is not read
	 * again.
	 */
	private static final Map<Item, Optional<Icon>> ICONS = new HashMap<>();
	private static BakedModel readWith;
	private static int generation;

	/** Bumps whenever the icon cache is cleared, so anything cached per icon knows to fetch it again. */
	static int generation()
	{
		return generation;
	}

	private ItemVoxels()
	{
	}

	/** The item's icon, read once and cached per item until the models are reloaded. */
	static Optional<Icon> icon(final ItemStack item)
	{
		// A new missing model means the models were reloaded, so the cached icons are stale.
		final BakedModel missing = Minecraft.getInstance().getModelManager().getMissingModel();
		// Compared by reference. readWith starts null, so the first call always takes this branch
		// and generation is at least 1 afterwards.
		if (missing != ItemVoxels.readWith)
		{
			ItemVoxels.readWith = missing;
			ICONS.clear();
			generation++;
		}
		return ICONS.computeIfAbsent(item.getItem(), held -> read(item));
	}

	private static Optional<Icon> read(final ItemStack item)
	{
		final BakedModel model = Minecraft
				.getInstance().getItemRenderer().getModel(item, null, null, 0);
		TextureAtlasSprite sprite = model.getParticleIcon();
		if (model.isGui3d())
		{
			// A 3D model has no flat drawing: block items are skipped, other items fall
			// back to their item texture if they have one.
			sprite = item.getItem() instanceof BlockItem ? null : flatTexture(item.getItem());
			if (sprite == null)
			{
				return Optional.empty();
			}
		}
		final SpriteContents contents = sprite.contents();
		// Pixel coordinates here are the sprite's own, from 0 to its width and height, not
		// positions in the atlas.
		final NativeImage pixels = ((SpriteImageAccess) contents).stirandcharm$image();
		final int width = contents.width();
		final int height = contents.height();
		final boolean[] solid = new boolean[width * height];
		final int[] colour = new int[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				final int rgba = pixels.getPixelRGBA(x, y);
				// Alpha of 128 or more counts as solid, so half-transparent edges are kept; the
				// unsigned shift keeps alpha from going negative. For the colour below, 0xFF3366CC
				// becomes 0xFFCC6633, with alpha and green left in place.
				solid[y * width + x] = rgba >>> 24 >= 128;
				// Swap the red and blue channels of the image's ABGR pixel.
				colour[y * width + x] = rgba & ~0xff00ff | (rgba & 0xff) << 16 | rgba >> 16 & 0xff;
			}
		}
		return Optional.of(new Icon(contents.name(), width, height, solid, colour));
	}

	/**
	 * The item's flat texture from the block atlas, or null if it has none.
	 */
	private static TextureAtlasSprite flatTexture(final Item item)
	{
		final ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
		final TextureAtlasSprite sprite = Minecraft.getInstance().getModelManager()
				.getAtlas(InventoryMenu.BLOCK_ATLAS)
				.getSprite(id.withPrefix("item/"));
		// For an unknown name the atlas returns the missing-texture sprite rather than null, hence
		// the name check.
		return sprite.contents().name().equals(MissingTextureAtlasSprite.getLocation()) ? null : sprite;
	}

	/** The item's texture as a grid of cells: which of them are solid, and their colours. */
	record Icon(ResourceLocation sprite, int width, int height,
				boolean[] solid, int[] colors)
	{
		int color(final int x, final int y)
		{
			return this.colors[y * this.width + x];
		}

		boolean solid(final int x, final int y)
		{
			// Cells outside the grid count as empty, so callers may probe neighbours past the
			// edge.
			return x >= 0 && y >= 0 && x < this.width && y < this.height
					&& this.solid[y * this.width + x];
		}

		/** The bounding box in cells: left, right, top, bottom. */
		int[] bounds()
		{
			// With no solid cell the box stays {width, -1, height, -1}, with left greater than
			// right.
			final int[] box = {this.width, -1, this.height, -1};
			for (int y = 0; y < this.height; y++)
			{
				for (int x = 0; x < this.width; x++)
				{
					if (solid(x, y))
					{
						box[0] = Math.min(box[0], x);
						box[1] = Math.max(box[1], x);
						box[2] = Math.min(box[2], y);
						box[3] = Math.max(box[3], y);
					}
				}
			}
			return box;
		}

		/** How big one cell is when the longer side of the icon spans `width` model units. */
		float pixel(final float width)
		{
			// For a 16 by 32 icon and a width of 1, one cell is 1/32.
			return width / Math.max(this.width, this.height);
		}

		/**
		 * The long way through the shape: the principal axis of its solid cells, with the
		 * reach along it and how elongated the shape is.
		 */
		Axis axis(final float width)
		{
			final float pixel = pixel(width);
			double sx = 0;
			double sz = 0;
			int solidCount = 0;
			for (int y = 0; y < this.height; y++)
			{
				for (int x = 0; x < this.width; x++)
				{
					if (solid(x, y))
					{
						sx += middleX(x);
						sz += middleZ(y);
						solidCount++;
					}
				}
			}
			if (solidCount == 0)
			{
				// With no solid cells this returns direction (0, 1), half the width either way and
				// elongation 1.
				return Axis.square(width / 2);
			}
			final double cx = sx / solidCount;
			final double cz = sz / solidCount;
			double xx = 0;
			double zz = 0;
			double xz = 0;
			for (int y = 0; y < this.height; y++)
			{
				for (int x = 0; x < this.width; x++)
				{
					if (solid(x, y))
					{
						final double dx = middleX(x) - cx;
						final double dz = middleZ(y) - cz;
						xx += dx * dx;
						zz += dz * dz;
						xz += dx * dz;
					}
				}
			}
			// The direction of the ellipse's long axis, and how far the shape reaches
			// along it and across it.
			final double angle = 0.5 * Math.atan2(2 * xz, xx - zz);
			float dx = (float) Math.cos(angle);
			float dz = (float) Math.sin(angle);
			// Afterwards dirZ is above -0.001, and dirX is not negative when dirZ is within 0.001
			// of zero.
			if (dz < -0.001f || Math.abs(dz) <= 0.001f && dx < 0)
			{
				// Pick one of the two opposite directions consistently.
				dx = -dx;
				dz = -dz;
			}
			// spread is half the gap between the two principal second moments, so reach and narrow
			// are the larger and smaller of them. Four cells in one row give xx 5, zz 0 and xz 0,
			// so angle 0 and reach 5. narrow then drops to the 1e-6 floor, which keeps the
			// elongation finite.
			final double spread = Math.sqrt((xx - zz) / 2 * ((xx - zz) / 2) + xz * xz);
			final double reach = (xx + zz) / 2 + spread;
			final double narrow = Math.max(1e-6, (xx + zz) / 2 - spread);
			float from = Float.MAX_VALUE;
			float to = -Float.MAX_VALUE;
			for (int y = 0; y < this.height; y++)
			{
				for (int x = 0; x < this.width; x++)
				{
					if (solid(x, y))
					{
						final float along = (float) ((middleX(x) - cx) * dx + (middleZ(y) - cz) * dz);
						// Offsets are taken at cell centres, so half a cell is added at each end
						// to reach the outer edges.
						from = Math.min(from, along - 0.5f);
						to = Math.max(to, along + 0.5f);
					}
				}
			}
			return new Axis((float) cx * pixel, (float) cz * pixel, dx, dz,
					from * pixel, to * pixel, (float) Math.sqrt(reach / narrow));
		}

		/**
		 * How far along a line through the given point at the given angle the shape is
		 * solid, as a span of model units from that point.
		 */
		float[] solidSpan(final float face, final float along, final float angle, final float width)
		{
			final float pixel = pixel(width);
			final float dx = Mth.cos(angle);
			final float dz = Mth.sin(angle);
			float from = Float.MAX_VALUE;
			float to = -Float.MAX_VALUE;
			// Samples every quarter cell from -width to width. If no sample is solid the span
			// comes back as {MAX_VALUE, -MAX_VALUE}, with from above to.
			for (float t = -width; t <= width; t += pixel / 4)
			{
				final float u = (face + dx * t) / pixel;
				final float v = (along + dz * t) / pixel;
				// The inverse of middleX and middleZ: model x grows to the left and z grows
				// towards the top of the image.
				final int x = Mth.floor(this.width / 2f - u);
				final int y = Mth.floor(this.height / 2f - v);
				if (solid(x, y))
				{
					from = Math.min(from, t);
					to = Math.max(to, t);
				}
			}
			return new float[]{from, to};
		}

		/**
		 * The solid cells on one side of the shape's long axis.
		 */
		Icon half(final boolean far)
		{
			// Passing the longer side as the width makes one cell one unit, so the axis is in the
			// same units as middleX and middleZ.
			final Axis axis = axis(Math.max(this.width, this.height));
			final boolean[] selection = new boolean[this.solid.length];
			for (int y = 0; y < this.height; y++)
			{
				for (int x = 0; x < this.width; x++)
				{
					if (solid(x, y))
					{
						final float side = (middleX(x) - axis.x) * -axis.dirZ
								+ (middleZ(y) - axis.z) * axis.dirX;
						final float flip = -axis.dirZ * 0 + axis.dirX;
						// The sign of dirX flips which side counts as far. Cells lying on the line
						// go to the far half.
						selection[y * this.width + x] = side * (flip >= 0 ? 1 : -1) >= 0 == far;
					}
				}
			}
			// Only the solid mask is new; the colour array is shared with this icon.
			return new Icon(this.sprite, this.width, this.height, selection, this.colors);
		}

		private float middleX(final int x)
		{
			// Cell centres measured from the icon's middle and growing to the left. In a 16-wide
			// icon, x 0 gives 7.5 and x 15 gives -7.5.
			return this.width / 2f - x - 0.5f;
		}

		private float middleZ(final int y)
		{
			return this.height / 2f - y - 0.5f;
		}
	}

	/**
	 * The principal axis of an icon's solid cells: its middle, its direction, its extent
	 * along it in model units, and how elongated the shape is.
	 */
	record Axis(float x, float z, float dirX, float dirZ, float from, float to, float elongation)
	{
		static Axis square(final float half)
		{
			return new Axis(0, 0, 0, 1, -half, half, 1);
		}

		/** The point at the given fraction of the way from the `to` end back to the `from` end. */
		float[] at(final float fraction)
		{
			// fraction 0 gives the to end and 1 the from end; values outside 0 to 1 land beyond
			// the shape. With from -2, to 6 and fraction 0.25, along is 4.
			final float along = this.to - (this.to - this.from) * fraction;
			return new float[]{this.x + this.dirX * along, this.z + this.dirZ * along};
		}

		/**
		 * The way across the shape: perpendicular to the along, folded into half a turn.
		 */
		float across()
		{
			// (-dirZ, dirX) is the direction turned a quarter turn. A line across has no front or
			// back, so the angle is folded into one half turn.
			return normalized((float) Math.atan2(this.dirX, -this.dirZ));
		}

		/** The way along the shape. */
		float along()
		{
			return (float) Math.atan2(this.dirZ, this.dirX);
		}

		/** An angle folded by half turns into the range above minus and up to plus a quarter turn. */
		static float normalized(float angle)
		{
			// 2 radians, for example, becomes 2 - pi, about -1.14.
			while (angle > (float) (Math.PI / 2))
			{
				angle -= (float) Math.PI;
			}
			while (angle <= -(float) (Math.PI / 2))
			{
				angle += (float) Math.PI;
			}
			return angle;
		}
	}

	/** A cut through a shape: everything on one side of the line is one piece. */
	record Cut(float x, float z, float angle)
	{
		float normalX()
		{
			// The normal is the cut's direction (cos, sin) turned a quarter turn, so distance is
			// signed and positive on the high side.
			return -Mth.sin(this.angle);
		}

		float normalZ()
		{
			return Mth.cos(this.angle);
		}

		float distance(final float px, final float pz)
		{
			return normalX() * (px - this.x) + normalZ() * (pz - this.z);
		}
	}

	/**
	 * A slab one cell thick built from the icon's solid cells, split by the cuts into
	 * pieces pushed `split` apart. Tops are merged along each row, and sides are only
	 * built where a cell meets empty space or another piece.
	 */
	static MeshShape build(final Icon icon, final float width,
						   final List<Cut> cuts, final float split)
	{
		final int cells = icon.width;
		final int rows = icon.height;
		final float pixel = width / Math.max(cells, rows);
		final int[] quadrant = new int[cells * rows];
		final float[] offsetX = new float[cells * rows];
		final float[] offsetZ = new float[cells * rows];

		for (int y = 0; y < rows; y++)
		{
			for (int x = 0; x < cells; x++)
			{
				final int at = y * cells + x;
				final float px = (cells / 2f - x - 0.5f) * pixel;
				final float pz = (rows / 2f - y - 0.5f) * pixel;
				for (int c = 0; c < cuts.size(); c++)
				{
					final Cut cut = cuts.get(c);
					// The test uses the cell's centre, and a centre exactly on the line goes to
					// the low side.
					final boolean high = cut.distance(px, pz) > 0;
					final float part = (high ? split : -split) / 2;
					// One bit per cut. Shift distances wrap at 32, so only the first 32 cuts get
					// bits of their own.
					quadrant[at] |= high ? 1 << c : 0;
					// Each side moves half the split along the normal, so the two sides of a cut
					// end up split apart. The offset depends only on the bit pattern, so cells
					// with equal quadrant share it.
					offsetX[at] += cut.normalX() * part;
					offsetZ[at] += cut.normalZ() * part;
				}
			}
		}

		final MeshShape.Builder mesh = MeshShape.builder();

		for (int y = 0; y < rows; y++)
		{
			int run = -1;
			// x runs one past the last cell. solid() is false there, which closes the row's last
			// run, and the short-circuit below keeps quadrant from being read where at points past
			// the row.
			for (int x = 0; x <= cells; x++)
			{
				final boolean solid = icon.solid(x, y);
				final int at = y * cells + x;
				if (run >= 0
						&& (!solid || quadrant[at] != quadrant[y * cells + run]))
				{
					final int back = y * cells + run;
					// A run never crosses a piece boundary, so the first cell's offset serves the
					// whole top.
					top(mesh, icon, pixel, run, x, y, offsetX[back], offsetZ[back]);
					run = -1;
				}
				if (!solid)
				{
					continue;
				}
				if (run < 0)
				{
					run = x;
				}
				final int part = quadrant[at];
				// Model x shrinks as the column grows, so left is the larger x.
				final float left = (cells / 2f - x) * pixel + offsetX[at];
				final float right = left - pixel;
				final float near = (rows / 2f - y) * pixel + offsetZ[at];
				final float far = near - pixel;
				final float tu = (x + 0.5f) / cells;
				final float tv = (y + 0.5f) / rows;
				// A wall is built only where the neighbour is empty or in another piece. Walls
				// between pieces face each other across the split gap.
				if (!joined(icon, quadrant, x - 1, y, part))
				{
					side(mesh, new Vector3f(left, 0, far), new Vector3f(left, pixel, far),
							new Vector3f(left, pixel, near), new Vector3f(left, 0, near),
							1, 0, 0, tu, tv);
				}
				if (!joined(icon, quadrant, x + 1, y, part))
				{
					side(mesh, new Vector3f(right, 0, far), new Vector3f(right, pixel, far),
							new Vector3f(right, pixel, near), new Vector3f(right, 0, near),
							-1, 0, 0, tu, tv);
				}
				if (!joined(icon, quadrant, x, y - 1, part))
				{
					side(mesh, new Vector3f(left, 0, near), new Vector3f(left, pixel, near),
							new Vector3f(right, pixel, near), new Vector3f(right, 0, near),
							0, 0, 1, tu, tv);
				}
				if (!joined(icon, quadrant, x, y + 1, part))
				{
					side(mesh, new Vector3f(left, 0, far), new Vector3f(left, pixel, far),
							new Vector3f(right, pixel, far), new Vector3f(right, 0, far),
							0, 0, -1, tu, tv);
				}
			}
		}
		return mesh.build();
	}

	/**
	 * A thin film over the icon's shape in drizzled stripes, `thick` high, coloured from
	 * single cells of `colours`: the first line of each stripe takes the light cell, the
	 * second the main one.
	 */
	static MeshShape film(final Icon shape, final float width, final float thick,
						  final Icon colours, final int mainX, final int mainY, final int lightX, final int lightY)
	{
		final float pixel = shape.pixel(width);
		// These are cell centres in the colours icon, so each quad samples one texel. mainX 3 in
		// a 16-wide icon gives u 0.21875.
		final float mainU = (mainX + 0.5f) / colours.width;
		final float mainV = (mainY + 0.5f) / colours.height;
		final float lightU = (lightX + 0.5f) / colours.width;
		final float lightV = (lightY + 0.5f) / colours.height;
		final MeshShape.Builder mesh = MeshShape.builder();
		for (int y = 0; y < shape.height; y++)
		{
			for (int x = 0; x < shape.width; x++)
			{
				final int low = drizzle(x, y);
				if (!shape.solid(x, y) || low < 0)
				{
					continue;
				}
				final boolean firstLine = low == 0;
				final float u = firstLine ? lightU : mainU;
				final float v = firstLine ? lightV : mainV;
				final float left = (shape.width / 2f - x) * pixel;
				final float right = left - pixel;
				final float far = (shape.height / 2f - y) * pixel;
				final float near = far - pixel;
				mesh.corner(right, thick, near, u, v, 0, 1, 0)
						.corner(right, thick, far, u, v, 0, 1, 0)
						.corner(left, thick, far, u, v, 0, 1, 0)
						.corner(left, thick, near, u, v, 0, 1, 0);
				// Close the near edge where the stripe ends.
				if (!shape.solid(x, y + 1) || drizzle(x, y + 1) < 0)
				{
					// The closing wall always takes the main cell.
					side(mesh, new Vector3f(left, 0, near), new Vector3f(left, thick, near),
							new Vector3f(right, thick, near), new Vector3f(right, 0, near),
							0, 0, -1, mainU, mainV);
				}
			}
		}
		return mesh.build();
	}

	/**
	 * Which line of a drizzle stripe a cell is on, 0 or 1, or -1 between stripes. The
	 * stripes zigzag over eight columns and repeat every five rows.
	 */
	private static int drizzle(final int x, final int y)
	{
		final float cell = x % 8;
		// For x of 0 or more, wave is a triangle over eight columns: -1, -0.5, 0, 0.5, 1, 0.5, 0,
		// -0.5.
		final float wave = (cell / 4f < 1 ? cell / 4f : 2 - cell / 4f) * 2 - 1;
		// Each block of eight columns moves the pattern down two rows. Levels 0 and 1 are drawn
		// and 2 to 4 are gaps, so stripes are two rows thick with three empty rows between. At x
		// 2, y 0, wave is 0 and the level is 0. At x 0, y 0, round(-1.5) is -1, giving level 4, a
		// gap.
		final int level = Math.floorMod(Math.round(y + wave * 1.5f + x / 8 * 2), 5);
		return level < 2 ? level : -1;
	}

	/**
	 * The brightest solid cell that differs from the empty icon, or the contents cell if
	 * there is none.
	 */
	static int[] lightest(final Icon icon, final Optional<Icon> empty)
	{
		// Starting from the contents cell means it is the answer when no cell is left once the
		// empty icon is set aside.
		int[] best = contents(icon, empty);
		// Starting at -1 lets even a black cell win. Ties keep the first cell in row order.
		float brightest = -1;
		for (int y = 0; y < icon.height; y++)
		{
			for (int x = 0; x < icon.width; x++)
			{
				if (!icon.solid(x, y))
				{
					continue;
				}
				final int rgb = icon.color(x, y);
				// Cells are compared with the empty icon only when both icons are the same size;
				// otherwise every solid cell counts.
				final boolean sameAsEmpty = empty.isPresent()
						&& empty.get().width == icon.width
						&& empty.get().height == icon.height
						&& empty.get().solid(x, y)
						&& empty.get().color(x, y) == rgb;
				final float bright = 0.3f * (rgb >> 16 & 0xff) + 0.59f * (rgb >> 8 & 0xff)
						+ 0.11f * (rgb & 0xff);
				if (!sameAsEmpty && bright > brightest)
				{
					brightest = bright;
					best = new int[]{x, y};
				}
			}
		}
		return best;
	}

	/**
	 * The first cell of the most common colour among the cells that differ from the empty
	 * icon, or the middle of the icon if there is none.
	 */
	static int[] contents(final Icon icon, final Optional<Icon> empty)
	{
		final Map<Integer, Integer> votes = new HashMap<>();
		final Map<Integer, int[]> firstCell = new HashMap<>();
		for (int y = 0; y < icon.height; y++)
		{
			for (int x = 0; x < icon.width; x++)
			{
				if (!icon.solid(x, y))
				{
					continue;
				}
				final int rgb = icon.color(x, y);
				final boolean sameAsEmpty = empty.isPresent()
						&& empty.get().width == icon.width
						&& empty.get().height == icon.height
						&& empty.get().solid(x, y)
						&& empty.get().color(x, y) == rgb;
				if (!sameAsEmpty)
				{
					votes.merge(rgb, 1, Integer::sum);
					// For each colour this keeps the first cell in row order.
					firstCell.putIfAbsent(rgb, new int[]{x, y});
				}
			}
		}
		return votes.entrySet().stream().max(Map.Entry.comparingByValue())
				.map(entry -> firstCell.get(entry.getKey()))
				.orElse(new int[]{icon.width / 2, icon.height / 2});
	}

	private static boolean joined(final Icon icon, final int[] quadrant,
								  final int x, final int y, final int part)
	{
		return icon.solid(x, y) && quadrant[y * icon.width + x] == part;
	}

	private static void top(final MeshShape.Builder mesh, final Icon icon,
							final float px, final int x0, final int x1, final int y,
							final float offX, final float offZ)
	{
		final float left = (icon.width / 2f - x1) * px + offX;
		final float right = (icon.width / 2f - x0) * px + offX;
		final float far = (icon.height / 2f - y) * px + offZ;
		final float near = far - px;
		final float u0 = (float) x0 / icon.width;
		final float u1 = (float) x1 / icon.width;
		final float v0 = (float) y / icon.height;
		final float v1 = (float) (y + 1) / icon.height;
		// The column grows to the left, so u1 pairs with the left edge and u0 with the right. The
		// top sits at height px, which makes the slab one cell thick.
		mesh.corner(left, px, near, u1, v1, 0, 1, 0)
				.corner(left, px, far, u1, v0, 0, 1, 0)
				.corner(right, px, far, u0, v0, 0, 1, 0)
				.corner(right, px, near, u0, v1, 0, 1, 0);
	}

	private static void side(final MeshShape.Builder mesh, final Vector3f bl,
							 final Vector3f tl, final Vector3f tr, final Vector3f br,
							 final float nx, final float ny, final float nz,
							 final float u, final float v)
	{
		// Turn the corners round if their winding faces away from the given normal.
		final Vector3f normal = new Vector3f(tl).sub(bl).cross(new Vector3f(tr).sub(tl));
		// A degenerate quad with a zero cross product keeps the given order.
		final Vector3f[] order = normal.dot(nx, ny, nz) >= 0
				? new Vector3f[]{bl, tl, tr, br} : new Vector3f[]{br, tr, tl, bl};
		for (final Vector3f corner : order)
		{
			mesh.corner(corner.x, corner.y, corner.z, u, v, nx, ny, nz);
		}
	}

}
