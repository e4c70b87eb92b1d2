/*
 * Converts MiniMessage-style markup into a class_5250 tree in one left-to-right scan. Parser
 * gathers plain characters in a buffer and, at each complete tag, flushes the buffer as a literal
 * carrying the style on top of a stack of StyleFrame entries. Style tags push frames and closing
 * tags pop back to the matching frame. Gradient and rainbow tags take their text up to the closing
 * tag and emit one literal per character with an interpolated RGB color. Unrecognised tags stay in
 * the output as literal text.
 */
package net.velriro.client.pokepad.text;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * A reasonable subset of MiniMessage formatting for in-game rendering.
 * <p>
 * Supported tags (same syntax as MiniMessage):
 * <ul>
 *   <li>Colors: {@code <color>}, {@code <#RRGGBB>}</li>
 *   <li>Gradient: {@code <gradient:#color1:#color2:...>} ... {@code </gradient>}</li>
 *   <li>Rainbow: {@code <rainbow>} ... {@code </rainbow>}</li>
 *   <li>Formatting: {@code <bold>}, {@code <b>}, {@code <italic>}, {@code <i>},
 *       {@code <em>}, {@code <underlined>}, {@code <u>}, {@code <strikethrough>},
 *       {@code <st>}, {@code <s>}, {@code <obfuscated>}, {@code <obf>}</li>
 *   <li>Negation: {@code <!bold>}, {@code <!italic>}, etc.</li>
 *   <li>Line breaks: {@code \n} or {@code <newline>} / {@code <br>}</li>
 *   <li>Stack closing: {@code </tag>}</li>
 *   <li>Escape: {@code \<} for literal {@code <}</li>
 *   <li>Named colors: {@code black, dark_blue, dark_green, dark_aqua, dark_red,
 *       dark_purple, gold, gray, dark_gray, blue, green, aqua, red, light_purple,
 *       yellow, white}</li>
 * </ul>
 */
public final class MiniMessageUtil {

	private MiniMessageUtil() {}

	/**
	 * Parses a MiniMessage format string into a Minecraft text component.
	 * Returns a styled component with all recognized tags applied.
	 */
	public static class_5250 parse(String input) {
		// Null and empty input return early without creating a Parser.
		if (input == null || input.isEmpty()) return class_2561.method_43473();
		return new Parser(input).parse();
	}

	/**
	 * Wraps text with italic disabled (MC default is italic=true for lore).
	 * Useful for item lore lines.
	 */
	public static class_5250 parseNoItalic(String input) {
		if (input == null || input.isEmpty()) return class_2561.method_43473();
		// The prefix pushes an italic-off frame beneath everything else, so a later italic tag can
		// still override it.
		return parse("<!italic>" + input);
	}

	/**
	 * Holds the scan position and the style stack, so each instance serves a single parse call.
	 */
	private static final class Parser {
		private final String input;
		private int pos;
		/**
		 * The top frame is the style for the text being read; a frame named "root" sits at the
		 * bottom.
		 */
		private final Deque<StyleFrame> stack = new ArrayDeque<>();

		Parser(String input) {
			this.input = input;
			// A "</root>" tag can pop this frame, which is why currentStyle checks for an empty
			// stack.
			stack.push(new StyleFrame("root", class_2583.field_24360));
		}

		class_5250 parse() {
			class_5250 root = class_2561.method_43473();
			StringBuilder buf = new StringBuilder();

			while (pos < input.length()) {
				char c = input.charAt(pos);

				// Escape sequence: \<
				if (c == '\\' && pos + 1 < input.length() && input.charAt(pos + 1) == '<') {
					buf.append('<');
					pos += 2;
					continue;
				}

				// Tag start
				if (c == '<') {
					// A second '<' before any '>' gives -1, so in "a < b <red>" the first '<'
					// stays literal text.
					int end = this.findTagClose(pos);
					if (end != -1) {
						String tagContent = input.substring(pos + 1, end);
						// Flush buffer before handling tag
						if (!buf.isEmpty()) {
							root.method_10852(styledLiteral(buf.toString(), this.currentStyle()));
							buf.setLength(0);
						}
						// The position moves past '>' before handling because the gradient and
						// rainbow handlers read their inner text from pos.
						pos = end + 1;
						if (!this.handleTag(tagContent, root)) {
							// A rejected tag is restored as typed, with its original case and
							// spacing.
							buf.append('<').append(tagContent).append('>');
						}
						continue;
					}
				}

				buf.append(c);
				pos++;
			}

			if (!buf.isEmpty()) {
				root.method_10852(styledLiteral(buf.toString(), this.currentStyle()));
			}

			return root;
		}

		// --- Tag handling ---

		private boolean handleTag(String tag, class_5250 root) {
			// Tags match without regard to case or outer spaces, so "< Bold >" acts as "bold".
			String lower = tag.toLowerCase(Locale.ROOT).trim();

			// Closing tag
			if (lower.startsWith("/")) {
				// An empty name such as "</>" matches no frame and pops nothing.
				this.popUntil(lower.substring(1).trim());
				return true;
			}

			// Special tags
			if (lower.startsWith("gradient")) {
				return this.handleGradientTag(tag, root);
			}
			if (lower.equals("rainbow")) {
				return this.handleRainbowTag(root);
			}
			if (lower.equals("newline") || lower.equals("br")) {
				root.method_10852(styledLiteral("\n", this.currentStyle()));
				return true;
			}

			// Push new style
			class_2583 newStyle = applyStyleTag(this.currentStyle(), lower);
			if (newStyle != null) {
				stack.push(new StyleFrame(lower, newStyle));
				return true;
			}

			return false;
		}

		private boolean handleGradientTag(String tag, class_5250 root) {
			// Extract colors: <gradient:#FF0000:#00FF00:#0000FF>text</gradient>
			int gradientEnd = this.findClosingTagIndex("gradient");
			int start = pos;
			String inner;
			if (gradientEnd == -1) {
				inner = input.substring(pos);
				pos = input.length();
			} else {
				inner = input.substring(pos, gradientEnd);
				pos = gradientEnd + "</gradient>".length();
			}

			// Part 0 is the tag word itself. For example, "gradient:#FF0000:blue" yields
			// [0xFF0000, 0x5555FF], and unresolvable parts are dropped.
			String[] parts = tag.split(":", -1);
			List<Integer> colors = new ArrayList<>();
			for (int i = 1; i < parts.length; i++) {
				Integer color = resolveNamedOrHexColor(parts[i].trim());
				if (color != null) colors.add(color);
			}
			// Restoring pos lets the text after the tag be parsed normally while the caller writes
			// the tag out literally.
			if (colors.size() < 2) {
				pos = start;
				return false;
			}

			this.applyGradient(root, inner, colors);
			return true;
		}

		private boolean handleRainbowTag(class_5250 root) {
			int rainbowEnd = this.findClosingTagIndex("rainbow");
			// If there is no closing tag, pos is already past the opening tag, so "<rainbow>" is
			// kept literally and what follows is parsed as usual.
			if (rainbowEnd == -1) return false;

			String inner = input.substring(pos, rainbowEnd);
			pos = rainbowEnd + "</rainbow>".length();

			this.applyRainbow(root, inner);
			return true;
		}

		/**
		 * Returns null for an unknown name, which handleTag treats as a rejected tag.
		 */
		private static class_2583 applyStyleTag(class_2583 base, String lower) {
			return switch (lower) {
				// Colors
				case "black" -> base.method_10977(class_124.field_1074);
				case "dark_blue" -> base.method_10977(class_124.field_1058);
				case "dark_green" -> base.method_10977(class_124.field_1077);
				case "dark_aqua" -> base.method_10977(class_124.field_1062);
				case "dark_red" -> base.method_10977(class_124.field_1079);
				case "dark_purple" -> base.method_10977(class_124.field_1064);
				case "gold" -> base.method_10977(class_124.field_1065);
				case "gray", "grey", "light_gray", "light_grey" -> base.method_10977(class_124.field_1080);
				case "dark_gray", "dark_grey" -> base.method_10977(class_124.field_1063);
				case "blue" -> base.method_10977(class_124.field_1078);
				case "green" -> base.method_10977(class_124.field_1060);
				case "aqua" -> base.method_10977(class_124.field_1075);
				case "red" -> base.method_10977(class_124.field_1061);
				case "light_purple", "pink" -> base.method_10977(class_124.field_1076);
				case "yellow" -> base.method_10977(class_124.field_1054);
				case "white" -> base.method_10977(class_124.field_1068);

				// Formatting
				case "bold", "b" -> base.method_10982(true);
				case "italic", "i", "em" -> base.method_10978(true);
				case "underlined", "u" -> base.method_30938(true);
				case "strikethrough", "st", "s" -> base.method_36140(true);
				case "obfuscated", "obf" -> base.method_36141(true);

				// Negation (reset)
				case "!bold", "!b" -> base.method_10982(false);
				case "!italic", "!i" -> base.method_10978(false);
				case "!underlined", "!u" -> base.method_30938(false);
				case "!strikethrough", "!st", "!s" -> base.method_36140(false);
				case "!obfuscated", "!obf" -> base.method_36141(false);

				// Reset all
				case "reset" -> class_2583.field_24360;

				default -> {
					// Hex color: <#RRGGBB>
					if (lower.startsWith("#") && lower.length() == 7) {
						Integer hex = parseHex(lower.substring(1));
						yield hex != null ? base.method_27703(class_5251.method_27717(hex)) : null;
					}
					// <color:#RRGGBB>
					if (lower.startsWith("color:#") && lower.length() == 13) {
						Integer hex = parseHex(lower.substring(7));
						yield hex != null ? base.method_27703(class_5251.method_27717(hex)) : null;
					}
					yield null;
				}
			};
		}

		// --- Gradient ---

		private void applyGradient(class_5250 root, String text, List<Integer> colors) {
			if (text.isEmpty()) return;
			int len = text.length();
			class_2583 base = this.currentStyle();

			for (int i = 0; i < len; i++) {
				// t runs from 0 to 1 across the characters; with five characters it is 0, 0.25,
				// 0.5, 0.75 and 1.
				float t = len == 1 ? 0f : (float) i / (len - 1);
				int color = interpolateColors(colors, t);
				root.method_10852(styledLiteral(
						String.valueOf(text.charAt(i)),
						base.method_27703(class_5251.method_27717(color))));
			}
		}

		// --- Rainbow ---

		private void applyRainbow(class_5250 root, String text) {
			if (text.isEmpty()) return;
			int[] palette = {
					0xFF0000, 0xFF7F00, 0xFFFF00, 0x00FF00,
					0x0000FF, 0x4B0082, 0x9400D3 // ROYGBIV
			};
			int len = text.length();
			class_2583 base = this.currentStyle();

			for (int i = 0; i < len; i++) {
				// With seven palette entries, scaled spans 0 to 6. For four characters, the third
				// gets t = 2/3 and scaled = 4, which yields exactly 0x0000FF.
				float t = (float) i / Math.max(len - 1, 1);
				float scaled = t * (palette.length - 1);
				int idx = (int) scaled;
				float frac = scaled - idx;
				int c1 = palette[Math.min(idx, palette.length - 1)];
				// On the last character idx is 6, so the clamp keeps c2 inside the array.
				int c2 = palette[Math.min(idx + 1, palette.length - 1)];
				int color = lerpColor(c1, c2, frac);
				root.method_10852(styledLiteral(
						String.valueOf(text.charAt(i)),
						base.method_27703(class_5251.method_27717(color))));
			}
		}

		// --- Style stack ---

		private class_2583 currentStyle() {
			return stack.isEmpty() ? class_2583.field_24360 : stack.peek().style();
		}

		private void popUntil(String closingName) {
			// A deque filled by push lists its top first, so frames[0] is the innermost frame.
			// With [bold, red, root], "</red>" pops bold and red; with no match, nothing is
			// popped.
			StyleFrame[] frames = stack.toArray(new StyleFrame[0]);
			for (int i = 0; i < frames.length; i++) {
				if (tagsMatch(frames[i].name(), closingName)) {
					for (int j = 0; j <= i; j++) stack.pop();
					return;
				}
			}
		}

		/**
		 * Aliases close each other, so "</b>" closes "<bold>"; negated names like "!bold" are not
		 * normalised.
		 */
		private static boolean tagsMatch(String a, String b) {
			if (a.equals(b)) return true;
			// Common aliases
			String normA = normalizeTagName(a);
			String normB = normalizeTagName(b);
			return normA.equals(normB);
		}

		private static String normalizeTagName(String tag) {
			return switch (tag) {
				case "b" -> "bold";
				case "i", "em" -> "italic";
				case "u" -> "underlined";
				case "st", "s" -> "strikethrough";
				case "obf" -> "obfuscated";
				default -> tag;
			};
		}

		// --- Parsing helpers ---

		private int findTagClose(int start) {
			int i = start + 1;
			while (i < input.length()) {
				char c = input.charAt(i);
				if (c == '>') return i;
				if (c == '<') return -1;
				i++;
			}
			return -1;
		}

		private int findClosingTagIndex(String tagName) {
			String closeTag = "</" + tagName + ">";
			// Lowercasing the whole input makes the closing tag match case-insensitively; the
			// first occurrence after pos wins.
			return input.toLowerCase(Locale.ROOT).indexOf(closeTag, pos);
		}

		private static class_5250 styledLiteral(String text, class_2583 style) {
			return class_2561.method_43470(text).method_27696(style);
		}

		private static int interpolateColors(List<Integer> colors, float t) {
			if (colors.size() == 1) return colors.get(0);
			// With three colors and t = 0.75, scaled is 1.5, which gives the color halfway between
			// colors[1] and colors[2].
			float scaled = t * (colors.size() - 1);
			int idx = (int) scaled;
			float frac = scaled - idx;
			int c1 = colors.get(Math.min(idx, colors.size() - 1));
			int c2 = colors.get(Math.min(idx + 1, colors.size() - 1));
			return lerpColor(c1, c2, frac);
		}

		private static int lerpColor(int c1, int c2, float t) {
			// Each 8-bit channel is blended separately; 0xFF0000 to 0x0000FF at 0.5 gives r = b =
			// round(127.5) = 128, or 0x800080.
			int r = lerp((c1 >> 16) & 0xFF, (c2 >> 16) & 0xFF, t);
			int g = lerp((c1 >> 8) & 0xFF, (c2 >> 8) & 0xFF, t);
			int b = lerp(c1 & 0xFF, c2 & 0xFF, t);
			return (r << 16) | (g << 8) | b;
		}

		private static int lerp(int a, int b, float t) {
			return Math.round(a * (1f - t) + b * t);
		}

		private static Integer parseHex(String hex) {
			try {
				// Input that fails to parse yields null instead of throwing.
				return Integer.parseInt(hex, 16);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		/**
		 * Returns plain 24-bit RGB values for gradient stops, whereas applyStyleTag uses class_124
		 * constants; "light_gray" is accepted there but not here.
		 */
		private static Integer resolveNamedOrHexColor(String s) {
			String lower = s.toLowerCase(Locale.ROOT);
			return switch (lower) {
				case "black" -> 0x000000;
				case "dark_blue" -> 0x0000AA;
				case "dark_green" -> 0x00AA00;
				case "dark_aqua" -> 0x00AAAA;
				case "dark_red" -> 0xAA0000;
				case "dark_purple" -> 0xAA00AA;
				case "gold" -> 0xFFAA00;
				case "gray", "grey" -> 0xAAAAAA;
				case "dark_gray", "dark_grey" -> 0x555555;
				case "blue" -> 0x5555FF;
				case "green" -> 0x55FF55;
				case "aqua" -> 0x55FFFF;
				case "red" -> 0xFF5555;
				case "light_purple", "pink" -> 0xFF55FF;
				case "yellow" -> 0xFFFF55;
				case "white" -> 0xFFFFFF;
				default -> {
					if (lower.startsWith("#") && lower.length() == 7) {
						yield parseHex(lower.substring(1));
					}
					yield null;
				}
			};
		}
	}

	/**
	 * Pairs the lowercased tag text used for matching closing tags with the style that tag
	 * produced.
	 */
	private record StyleFrame(String name, class_2583 style) {}
}
