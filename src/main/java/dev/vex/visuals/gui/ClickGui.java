/*
 * Draws a scalable settings screen: a category sidebar, a scrollable two-column grid of module
 * cards with a search box, and a modal popup that edits one module's settings. Drawing and input
 * work in panel-local units: layout() computes scale and offsets from the screen size, and vx/vy
 * turn mouse positions into the same space. The hit tests in the click, drag and key handlers
 * repeat the drawing code's geometry, so the two must change together. Animation values are eased
 * toward targets once per frame. Setting changes call Modules.markDirty, and closing the popup or
 * the screen marks the state dirty again.
 */
package dev.vex.visuals.gui;

import dev.vex.visuals.VexVisuals;
import dev.vex.visuals.config.Module;
import dev.vex.visuals.config.Modules;
import dev.vex.visuals.config.Setting;
import dev.vex.visuals.render.R2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/** The ClickGui: categories + cards grid + per-module settings popup. */
public class ClickGui extends class_437 {
   /**
    * Panel size, card height and the gap between cards and columns, all in panel-local units. The
    * click and drag code repeats these numbers, so changing them means changing the hit tests too.
    */
   private static final int W = 440, H = 270, CARD_H = 50, GAP = 6;
   private static final int PANEL = 0xEE131318, BORDER = 0x22FFFFFF, CARD = 0xFF1B1B22,
         CARD_HOVER = 0xFF22222B, TXT = 0xFFEDEDF5, SUB = 0xFF8C8CA0, DIM = 0xFF5E5E70;
   /**
    * Static, so the chosen category and each category's scroll target outlive this screen instance
    * and come back when the gui is reopened.
    */
   private static String category = "render";
   private static final Map<String, Float> scrollMem = new HashMap<>();
   /**
    * layout() sets scale, ox and oy; open, scroll and popupAnim are eased toward their targets on
    * each frame.
    */
   private float scale, ox, oy, open, scroll, scrollTarget;
   private String search = "";
   private boolean searchFocus;
   private Module popup;
   private float popupAnim;
   /**
    * dragging is set when a number or color row is pressed in the popup and cleared on release or
    * close; colorOpen is the one color row with its picker expanded; editing is the text row that
    * receives typed keys.
    */
   private Setting dragging, colorOpen, editing;
   private int colorDrag; // 1 = square, 2 = hue
   /**
    * Cached hue, saturation and value per color setting, so dragging keeps the hue even where the
    * RGB value alone would lose it (at black or grey).
    */
   private final Map<Setting, float[]> hsv = new HashMap<>();
   private final Map<String, Float> sideAnim = new HashMap<>();
   private final Map<Module, Float> hover = new HashMap<>();

   /** Module the popup is showing — kept while the close animation plays. */
   private Module lastPopup;

   public ClickGui() {
      super(class_2561.method_43470(VexVisuals.NAME));
      // restore the scroll position of the category we left
      this.scroll = this.scrollTarget = scrollMem.getOrDefault(category, 0f);
   }

   // let the game keep ticking behind the gui (no real pause)
   @Override
   public boolean method_25421() {
      return false;
   }

   /**
    * Example on a 960x540 screen: 940/484 ≈ 1.94 and 520/270 ≈ 1.93, so scale is capped at 1.25;
    * ox = (960 - 550) / 2 + 22.5 = 227.5 and oy = (540 - 337.5) / 2 = 101.25.
    */
   private void layout() {
      // sidebar fits in the left margin, so the gui stays centered on screen
      float total = 484f;
      // The width fit uses 484 units rather than W, because the sidebar sits at negative x to the
      // left of the panel and needs room on screen; the 18-unit shift then moves the panel right
      // by half of that extra width.
      this.scale = Math.min(1.25f, Math.min((field_22789 - 20) / total, (field_22790 - 20) / (float) H));
      this.ox = (field_22789 - W * scale) / 2f + 18f * scale;
      this.oy = (field_22790 - H * scale) / 2f;
   }

   // screen -> panel-local coordinates
   private double vx(double mx) { return (mx - ox) / scale; }
   /**
    * These undo the translate(ox, oy) then scale(scale) done in drawing; with ox = 227.5 and scale
    * = 1.25, mouse x 282.5 maps to (282.5 - 227.5) / 1.25 = 44.
    */
   private double vy(double my) { return (my - oy) / scale; }

   @Override
   public void method_25420(class_332 gfx, int mouseX, int mouseY, float delta) {
      // blur behind the gui when enabled, then a dark tint
      if (Modules.get("clickgui").bool("blur")) gfx.method_71278();
      // The tint covers the whole screen after the optional blur.
      gfx.method_25294(0, 0, field_22789, field_22790, 0x50000000);
   }

   @Override
   public void method_25394(class_332 gfx, int mouseX, int mouseY, float delta) {
      // Layout is recomputed every frame, so a window resize takes effect at once.
      layout();
      open = R2D.approach(open, 1f, 0.18f);
      scroll = R2D.approach(scroll, scrollTarget, 0.30f);
      popupAnim = R2D.approach(popupAnim, popup != null ? 1f : 0f, 0.25f);
      int accent = Modules.accent();
      int mx = (int) vx(mouseX), my = (int) vy(mouseY);
      // Moving the mouse far off-panel kills hover effects in the grid and sidebar; the popup
      // later gets the real coordinates instead.
      if (popup != null) { mx = -9999; my = -9999; } // no hover while popup is open

      Matrix3x2fStack ms = gfx.method_51448();
      ms.pushMatrix();
      // Cubic ease-out of the open progress: at open = 0.5, eased = 1 - 0.125 = 0.875, so the gui
      // draws at 0.9925 of its final scale.
      float eased = 1 - (1 - open) * (1 - open) * (1 - open);
      float s = scale * (0.94f + 0.06f * eased);
      // The open animation scales around the screen centre, then the normal offset and scale are
      // applied, so hit tests (which use only ox, oy and scale) stay right once open reaches 1.
      ms.translate(field_22789 / 2f, field_22790 / 2f);
      ms.scale(s / scale, s / scale); // only the open/close anim scales, keeps position math
      ms.translate(-field_22789 / 2f, -field_22790 / 2f);
      ms.translate(ox, oy);
      ms.scale(scale, scale);

      drawSidebar(gfx, mx, my, accent);
      R2D.panel(gfx, 0, 0, W, H, 9, PANEL, BORDER);

      // header
      Modules.Category cat = Modules.CATEGORIES.stream().filter(k -> k.id().equals(category)).findFirst()
            .orElse(Modules.CATEGORIES.get(0));
      // While a query is typed, the header shows the search title and icon instead of the
      // category.
      String title = search.isEmpty() ? cat.name() : "Поиск";
      R2D.round(gfx, 10, 8, 22, 20, 3, 0xFF26262F);
      R2D.text(gfx, icon(search.isEmpty() ? cat.id() : "search"), 12, 10, 0xFF000000 | accent);
      R2D.text(gfx, "• " + title, 27, 10, TXT);
      drawSearch(gfx, mx, my, accent);
      gfx.method_25294(8, 27, W - 8, 28, 0x14FFFFFF);

      // module grid (2 columns), scrollable
      List<Module> list = visibleModules();
      // Each column is (440 - 16 - 6) / 2 = 209 units wide.
      int colW = (W - 16 - GAP) / 2;
      int rows = (list.size() + 1) / 2;
      int viewTop = 31, viewBot = H - 6, viewH = 234;
      // Example: 9 modules give 5 rows, 5 * 56 + 4 - 234 = 50 units of scroll; 7 modules give 4
      // rows, 228 - 234 < 0, so the grid does not scroll.
      float maxScroll = Math.max(0, rows * (CARD_H + GAP) + 4 - viewH);
      // Both the target and the eased value are clamped, because switching category or filtering
      // can shrink the list below the current scroll.
      scrollTarget = class_3532.method_15363(scrollTarget, 0, maxScroll);
      scroll = class_3532.method_15363(scroll, 0, maxScroll);

      enableScissorVirtual(gfx, 8, viewTop, W - 8, viewBot);
      for (int i = 0; i < list.size(); i++) {
         Module m = list.get(i);
         int col = i % 2, row = i / 2;
         int x = 8 + col * (colW + GAP);
         // The first row starts at viewTop + 2 = 33, the same origin the click handler uses.
         int y = (int) (viewTop + 2 + row * (CARD_H + GAP) - scroll);
         // Cards fully outside the visible band are skipped; partly visible ones are drawn and
         // clipped.
         if (y > H || y + CARD_H < 28) continue;
         drawCard(gfx, m, x, y, colW, mx, my, accent);
      }
      gfx.method_44380();

      if (list.isEmpty()) R2D.text(gfx, "Ничего не найдено", W / 2 - R2D.width("Ничего не найдено") / 2, 135, SUB);
      if (maxScroll > 0) { // thin scrollbar
         // Bar height is proportional to the visible share: with maxScroll 50, 230 * 234 / 284
         // gives 189; the bar then moves over the remaining 41 units as scroll goes from 0 to 50.
         int trackH = 230, barH = Math.max(20, (int) (trackH * viewH / (viewH + maxScroll)));
         int by = viewTop + 2 + (int) ((trackH - barH) * (scroll / maxScroll));
         R2D.round(gfx, W - 5, by, W - 3, by + barH, 1, 0x40FFFFFF);
      }
      R2D.small(gfx, "Vex Visuals • 1.21.11", W - 66, H - 5, DIM, 0.55f);

      // The popup gets unmodified mouse coordinates, since mx and my were blanked while it is
      // open, and it keeps drawing after close until popupAnim fades below 0.01.
      if (popupAnim > 0.01f && popupTarget() != null) drawPopup(gfx, (int) vx(mouseX), (int) vy(mouseY), accent);

      ms.popMatrix();
   }

   // keep drawing the last popup while it fades out
   private Module popupTarget() { if (popup != null) lastPopup = popup; return lastPopup; }

   private void enableScissorVirtual(class_332 gfx, int x1, int y1, int x2, int y2) {
      gfx.method_44379(x1, y1, x2, y2); // gui-scaled coords, the matrix transform handles scale
   }

   /**
    * Any id not listed falls back to a bullet.
    */
   private static String icon(String id) { return switch (id) {
      case "render" -> "◉"; case "hud" -> "▣"; case "world" -> "✦"; case "hand" -> "✋";
      case "misc" -> "⚙"; case "search" -> "⌕"; default -> "•"; }; }

   private void drawSidebar(class_332 gfx, int mx, int my, int accent) {
      int n = Modules.CATEGORIES.size();
      // Each category takes 28 units plus 10 of padding; with 5 categories h = 150 and the sidebar
      // spans y 60 to 210, centred on the panel.
      int h = n * 28 + 10;
      int x1 = -36, x2 = -(GAP + 2), y1 = H / 2 - h / 2;
      R2D.panel(gfx, x1, y1, x2, y1 + h, 8, PANEL, BORDER);
      for (int i = 0; i < n; i++) {
         Modules.Category k = Modules.CATEGORIES.get(i);
         int iy = y1 + 6 + i * 28;
         boolean sel = k.id().equals(category) && search.isEmpty();
         boolean hov = mx >= x1 + 3 && mx < x2 - 3 && my >= iy && my < iy + 24;
         float a = sideAnim.getOrDefault(k.id(), 0f);
         // A category eases toward full highlight when selected, a faint one when hovered, and
         // none otherwise; a typed search clears the selection highlight.
         a = R2D.approach(a, sel ? 1 : (hov ? 0.35f : 0), 0.25f);
         sideAnim.put(k.id(), a);
         if (a > 0.01f) R2D.round(gfx, x1 + 4, iy, x2 - 4, iy + 24, 6,
               R2D.lerp(0x00000000 | (accent & 0xFFFFFF), 0xFF000000 | accent, a));
         String ic = icon(k.id());
         R2D.text(gfx, ic, x1 + 14 - R2D.width(ic) / 2 + 1, iy + 8,
               sel ? 0xFFFFFFFF : R2D.lerp(SUB, TXT, a));
      }
   }

   private void drawSearch(class_332 gfx, int mx, int my, int accent) {
      int x1 = 320, y1 = 7, x2 = W - 10, y2 = 21;
      R2D.panel(gfx, x1, y1, x2, y2, 4, CARD, searchFocus ? (0x80000000 | (accent & 0xFFFFFF)) : 0x1EFFFFFF);
      // The caret shows for 500 ms, then hides for 500 ms, based on wall-clock time.
      String shown = search.isEmpty() && !searchFocus ? "Search"
            : search + (searchFocus && (System.currentTimeMillis() / 500) % 2 == 0 ? "_" : "");
      R2D.small(gfx, R2D.trim(shown, 90, 0.8f), x1 + 5, y1 + 4, search.isEmpty() ? DIM : TXT, 0.8f);
      R2D.text(gfx, "⌕", x2 - 11, y1 + 3, SUB);
   }

   private List<Module> visibleModules() {
      List<Module> out = new ArrayList<>();
      // The query is lower-cased with Locale.ROOT and trimmed, so a query of only spaces counts as
      // empty.
      String q = search.toLowerCase(Locale.ROOT).trim();
      for (Module m : Modules.ALL) {
         // An empty query lists the current category; otherwise modules from every category whose
         // name or description contains the query are listed.
         if (q.isEmpty() ? m.category.equals(category)
               : m.name.toLowerCase(Locale.ROOT).contains(q) || m.desc.toLowerCase(Locale.ROOT).contains(q))
            out.add(m);
      }
      return out;
   }

   private void drawCard(class_332 gfx, Module m, int x, int y, int w, int mx, int my, int accent) {
      // Hover also requires the mouse inside the clipped view band, so the hidden part of a partly
      // scrolled card does not react.
      boolean hov = mx >= x && mx < x + w && my >= y && my < y + CARD_H && my >= 28 && my < H - 6;
      float h = hover.getOrDefault(m, 0f); h = R2D.approach(h, hov ? 1 : 0, 0.30f); hover.put(m, h);
      // The toggle animation lives on the module itself and only advances while its card is drawn.
      m.toggleAnim = R2D.approach(m.toggleAnim, m.enabled ? 1f : 0f, 0.25f);

      R2D.panel(gfx, x, y, x + w, y + CARD_H, 6, R2D.lerp(CARD, CARD_HOVER, h), R2D.lerp(0x16FFFFFF, 0x30FFFFFF, h));

      // name row
      int dot = R2D.lerp(0xFF4A4A58, 0xFF000000 | accent, m.toggleAnim);
      R2D.circle(gfx, x + 10, y + 10, 2, dot);
      R2D.text(gfx, m.name, x + 16, y + 6, TXT);
      R2D.text(gfx, "ⓘ", x + 8, y + 18, DIM);
      R2D.small(gfx, R2D.trim(m.desc, w - 30, 0.7f), x + 19, y + 19.5f, SUB, 0.7f);

      gfx.method_25294(x + 6, y + 31, x + w - 6, y + 32, 0x10FFFFFF); // subtle row separator

      // settings gear (bottom-left of card) — also opens with right click
      boolean hasSettings = !m.settings.isEmpty();
      // The gear's hover zone matches the click test that opens the popup (left 20 units, from y +
      // 34 down).
      if (hasSettings) {
         boolean gh = mx >= x + 4 && mx < x + 20 && my >= y + 34 && my < y + 48;
         R2D.text(gfx, "☰", x + 8, y + 37, gh ? (0xFF000000 | accent) : SUB);
      }
      // Fixed modules show a label instead of a toggle switch.
      if (m.fixed) R2D.small(gfx, "всегда", x + w - 34, y + 39, DIM, 0.7f);
      else R2D.toggle(gfx, x + w - 26, y + 36, m.toggleAnim, accent);
   }

   // ---------------------------------------------------------------- popup
   private int rowHeight(Setting s) {
      // These heights drive drawing, clicking and dragging alike; an expanded color row adds room
      // for the 38-unit square, a gap and the hue bar.
      return switch (s.type) {
         case NUM -> 22;
         case COLOR -> (s == colorOpen) ? 70 : 16;
         default -> 16;
      };
   }

   /**
    * Example: a number, a switch and a closed color row give 28 + 22 + 16 + 16 + 6 = 88.
    */
   private int popupHeight(Module m) {
      int h = 28;
      for (Setting s : m.settings) h += rowHeight(s);
      return h + 6;
   }

   private int[] popupRect(Module m) {
      // The popup is 210 wide, at most 260 tall, and centred in the panel; for a height of 88 it
      // spans x 115 to 325 and y 91 to 179.
      int pw = 210, ph = Math.min(popupHeight(m), 260);
      int px = W / 2 - pw / 2, py = H / 2 - ph / 2;
      return new int[] { px, py, px + pw, py + ph };
   }

   private void drawPopup(class_332 gfx, int mx, int my, int accent) {
      Module m = popupTarget();
      Matrix3x2fStack ms = gfx.method_51448();
      float a = popupAnim;
      R2D.round(gfx, 0, 0, W, H, 9, R2D.a(0x000000, 0.35f * a)); // dim backdrop
      int[] r = popupRect(m);
      ms.pushMatrix();
      // The popup grows from 0.9 to full size around its own centre as popupAnim rises.
      float s = 0.9f + 0.1f * a;
      ms.translate((r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f);
      ms.scale(s, s);
      ms.translate(-(r[0] + r[2]) / 2f, -(r[1] + r[3]) / 2f);

      R2D.panel(gfx, r[0], r[1], r[2], r[3], 8, 0xF7141419, 0x30FFFFFF);
      R2D.text(gfx, m.name + " Settings", r[0] + 10, r[1] + 9, TXT);
      // Hover zone of the close mark; the click handler tests the same right edge and top band.
      boolean xh = mx >= r[2] - 18 && mx < r[2] - 4 && my >= r[1] + 5 && my < r[1] + 19;
      R2D.text(gfx, "✕", r[2] - 14, r[1] + 9, xh ? 0xFFFF6677 : SUB);
      gfx.method_25294(r[0] + 8, r[1] + 22, r[2] - 8, r[1] + 23, 0x14FFFFFF);

      // Rows start 27 units below the popup top, the same origin used by the click and drag loops.
      int y = r[1] + 27;
      for (Setting st : m.settings) {
         drawSetting(gfx, st, r[0] + 8, y, r[2] - r[0] - 16, mx, my, accent);
         y += rowHeight(st);
      }
      ms.popMatrix();
   }

   private void drawSetting(class_332 gfx, Setting s, int x, int y, int w, int mx, int my, int accent) {
      boolean hov = mx >= x && mx < x + w && my >= y && my < y + rowHeight(s);
      R2D.text(gfx, "▫", x, y + 3, hov ? (0xFF000000 | accent) : DIM);
      R2D.small(gfx, s.name, x + 9, y + 4, TXT, 0.85f);
      switch (s.type) {
         case NUM -> {
            String v = s.display();
            R2D.small(gfx, v, x + w - R2D.width(v) * 0.85f, y + 4, SUB, 0.85f);
            int sx1 = x + 9, sx2 = x + w - 2, sy = y + 15;
            R2D.round(gfx, sx1, sy, sx2, sy + 3, 1, 0xFF2A2A33);
            // Example: min 0, max 10, num 2.5 gives frac 0.25; with the popup's 194-unit row the
            // track spans 183 units, so the knob sits 45 units in.
            float frac = (float) ((s.num - s.min) / (s.max - s.min));
            int kx = sx1 + (int) ((sx2 - sx1) * frac);
            R2D.round(gfx, sx1, sy, kx, sy + 3, 1, 0xFF000000 | accent);
            R2D.circle(gfx, kx, sy + 1, 3, 0xFFF2F2F7);
         }
         case COLOR -> {
            R2D.panel(gfx, x + w - 22, y + 2, x + w, y + 12, 3, 0xFF000000 | s.color, 0x40FFFFFF);
            R2D.small(gfx, s.display(), x + w - 26 - R2D.width(s.display()) * 0.7f, y + 5, DIM, 0.7f);
            // The picker is drawn only under the expanded color row, inside the extra height
            // rowHeight gives it.
            if (s == colorOpen) drawPicker(gfx, s, x + 9, y + 16, w - 9);
         }
         case BOOL -> {
            R2D.circle(gfx, x + w - 6, y + 7, 5, s.bool ? (0xFF000000 | accent) : 0xFF2A2A33);
            R2D.circle(gfx, x + w - 6, y + 7, 2, s.bool ? 0xFFFFFFFF : 0xFF4A4A58);
         }
         case MODE -> {
            String v = "‹ " + s.str + " ›";
            R2D.small(gfx, v, x + w - R2D.width(v) * 0.85f, y + 4, 0xFF000000 | accent, 0.85f);
         }
         case TEXT -> {
            boolean ed = (editing == s);
            int fx = x + w - 90;
            R2D.panel(gfx, fx, y + 1, x + w, y + 14, 3, CARD, ed ? (0x80000000 | (accent & 0xFFFFFF)) : 0x1EFFFFFF);
            // Same half-second blinking caret as the search box.
            String v = s.str + (ed && (System.currentTimeMillis() / 500) % 2 == 0 ? "_" : "");
            R2D.small(gfx, R2D.trim(v, 84, 0.8f), fx + 4, y + 4.5f, TXT, 0.8f);
         }
      }
   }

   private float[] hsvOf(Setting s) {
      // Converts the stored RGB once and caches it. Example: 0x00FF00 gives max 1, min 0, d 1,
      // green branch (0 - 0) / 1 + 2 = 2, divided by 6 = 0.333, saturation 1, value 1.
      return hsv.computeIfAbsent(s, k -> {
         int r = (k.color >> 16) & 0xFF, g = (k.color >> 8) & 0xFF, b = k.color & 0xFF;
         float mx = Math.max(r, Math.max(g, b)) / 255f, mn = Math.min(r, Math.min(g, b)) / 255f, d = mx - mn;
         float h = 0;
         if (d > 0) {
            float rf = r / 255f, gf = g / 255f, bf = b / 255f;
            // The red branch can produce a negative value, which is wrapped into 0..1 after
            // dividing by 6.
            h = mx == rf ? ((gf - bf) / d) % 6 : mx == gf ? (bf - rf) / d + 2 : (rf - gf) / d + 4;
            h /= 6; if (h < 0) h += 1;
         }
         // For black (max 0) saturation is set to 0 to avoid dividing by zero.
         return new float[] { h, mx == 0 ? 0 : d / mx, mx };
      });
   }

   private void drawPicker(class_332 gfx, Setting s, int x, int y, int w) {
      float[] v = hsvOf(s);
      int sqW = w, sqH = 38, steps = 24;
      // 24 vertical strips, each shading from its saturation step at full value down to black,
      // stand in for a per-pixel square.
      for (int i = 0; i < steps; i++) { // saturation gradient (coarse but cheap)
         int x1 = x + sqW * i / steps, x2 = x + sqW * (i + 1) / steps;
         int top = 0xFF000000 | class_3532.method_15369(v[0], (float) i / (steps - 1), 1f);
         gfx.method_25296(x1, y, x2, y + sqH, top, 0xFF000000);
      }
      // Knob x follows saturation and knob y follows inverted value, so full value is at the top.
      int kx = x + (int) (v[1] * sqW), ky = y + (int) ((1 - v[2]) * sqH);
      R2D.circle(gfx, kx, ky, 3, 0xFFFFFFFF); R2D.circle(gfx, kx, ky, 2, 0xFF000000 | s.color);
      int hy = y + sqH + 4;
      // One-pixel columns sweep hue from 0 toward 1 across the width.
      for (int i = 0; i < sqW; i++) gfx.method_25294(x + i, hy, x + i + 1, hy + 6,
            0xFF000000 | class_3532.method_15369((float) i / sqW, 1f, 1f));
      int hx = x + (int) (v[0] * sqW);
      gfx.method_25294(hx - 1, hy - 1, hx + 1, hy + 7, -1);
   }

   // ---------------------------------------------------------------- input
   @Override
   public boolean method_25402(class_11909 click, boolean doubled) {
      // Layout is recomputed here as well, so a click uses the current screen size even before the
      // next frame.
      layout();
      double mx = vx(click.comp_4798()), my = vy(click.comp_4799());
      int btn = click.method_74245();

      // While the popup is open it is modal: every click is consumed, and nothing behind it
      // reacts.
      if (popup != null) {
         int[] r = popupRect(popup);
         // Any click outside the popup closes it.
         if (mx < r[0] || mx >= r[2] || my < r[1] || my >= r[3]) { closePopup(); return true; }
         if (mx >= r[2] - 18 && my < r[1] + 19) { closePopup(); return true; }
         int y = r[1] + 27;
         // Editing is cleared on every popup click, so clicking anywhere ends text entry; clicking
         // the text row itself sets it again.
         editing = null;
         for (Setting s : popup.settings) {
            int rh = rowHeight(s);
            if (my >= y && my < y + rh) { clickSetting(s, mx, my, r[0] + 8, y, r[2] - r[0] - 16, btn); return true; }
            y += rh;
         }
         return true;
      }

      // Any click that is not on the search box drops its focus.
      searchFocus = false;
      // search box
      if (mx >= 320 && mx < W - 10 && my >= 7 && my < 21) { searchFocus = true; return true; }

      // sidebar
      int n = Modules.CATEGORIES.size(), h = n * 28 + 10, y1 = H / 2 - h / 2;
      if (mx >= -36 && mx < -(GAP + 2) && my >= y1 && my < y1 + h) {
         // Example with y1 = 60: a click at y 100 gives (100 - 66) / 28 = 1.2, so index 1; the
         // cast truncates toward zero, so the top padding maps to index 0.
         int i = (int) ((my - y1 - 6) / 28);
         if (i >= 0 && i < n) {
            scrollMem.put(category, scrollTarget); // remember where we were
            category = Modules.CATEGORIES.get(i).id();
            search = "";
            scroll = scrollTarget = scrollMem.getOrDefault(category, 0f);
            // Hover fades are keyed by module and are reset so the new category starts
            // unhighlighted.
            hover.clear();
         }
         return true;
      }

      // cards
      if (my >= 31 && my < H - 6) {
         List<Module> list = visibleModules();
         int colW = (W - 16 - GAP) / 2;
         for (int i = 0; i < list.size(); i++) {
            // Same card geometry as drawing, with viewTop + 2 = 33 as the first row.
            int x = 8 + (i % 2) * (colW + GAP), y = (int) (33 + (i / 2) * (CARD_H + GAP) - scroll);
            if (mx >= x && mx < x + colW && my >= y && my < y + CARD_H) {
               Module m = list.get(i);
               // The gear zone is the card's left 20 units below y + 34.
               boolean gear = mx < x + 20 && my >= y + 34;
               // Right click, the gear, or any fixed module opens the settings when there are
               // some; otherwise a left click toggles the module.
               if ((btn == GLFW.GLFW_MOUSE_BUTTON_RIGHT || gear || m.fixed) && !m.settings.isEmpty()) openPopup(m);
               else if (btn == GLFW.GLFW_MOUSE_BUTTON_LEFT) { m.toggle(); }
               return true;
            }
         }
      }
      return super.method_25402(click, doubled);
   }

   /**
    * Opening resets the expanded picker and text editing, so state from another module's popup
    * never carries over.
    */
   public void openPopup(Module m) {
      popup = m;
      colorOpen = null;
      editing = null;
   }

   private void closePopup() {
      // settings are saved when the popup closes
      popup = null; dragging = null; editing = null; colorOpen = null;
      Modules.markDirty();
   }

   private void clickSetting(Setting s, double mx, double my, int x, int y, int w, int btn) {
      switch (s.type) {
         // Pressing a number row starts a drag and jumps the value to the pressed position at
         // once.
         case NUM -> { dragging = s; dragNum(s, mx, x + 9, x + w - 2); }
         case COLOR -> {
            // A press inside an expanded picker edits the color; a press on the row header opens
            // it or closes it again.
            if (s == colorOpen && my >= y + 16) {
               int sqH = 38;
               // The press position decides, until release, whether dragging edits the square or
               // the hue bar; the gap above the bar counts as hue.
               colorDrag = (my < y + 16 + sqH) ? 1 : 2;
               dragging = s;
               dragColor(s, mx, my, x + 9, y + 16, w - 9);
            } else colorOpen = (colorOpen == s) ? null : s;
         }
         case BOOL -> { s.bool = !s.bool; Modules.markDirty(); }
         // Right click cycles modes backward, any other button forward.
         case MODE -> { s.cycleMode(btn == GLFW.GLFW_MOUSE_BUTTON_RIGHT ? -1 : 1); Modules.markDirty(); }
         case TEXT -> editing = s;
      }
   }

   private void dragNum(Setting s, double mx, int x1, int x2) {
      // Position is clamped to 0..1 across the track, so dragging past either end pins the value
      // to min or max.
      double f = class_3532.method_15350((mx - x1) / (x2 - x1), 0, 1);
      s.setNum(s.min + f * (s.max - s.min));
      Modules.markDirty();
   }

   private void dragColor(Setting s, double mx, double my, int x, int y, int w) {
      float[] v = hsvOf(s);
      int sqH = 38;
      if (colorDrag == 1) {
         // Example: with a 185-unit square, x 92.5 into it gives saturation 0.5 and y 19 down
         // gives value 0.5.
         v[1] = (float) class_3532.method_15350((mx - x) / w, 0, 1);
         v[2] = (float) class_3532.method_15350(1 - (my - y) / sqH, 0, 1);
      } else {
         // Hue is capped just below 1.
         v[0] = (float) class_3532.method_15350((mx - x) / w, 0, 0.999);
      }
      // The alpha byte is masked off; drawing code adds full alpha back where needed.
      s.color = class_3532.method_15369(v[0], v[1], v[2]) & 0xFFFFFF;
      Modules.markDirty();
   }

   @Override
   public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
      // Drags outside an active popup drag go to the default handler.
      if (dragging == null || popup == null) return super.method_25403(click, offsetX, offsetY);
      layout();
      double mx = vx(click.comp_4798()), my = vy(click.comp_4799());
      int[] r = popupRect(popup);
      int y = r[1] + 27;
      for (Setting s : popup.settings) {
         if (s == dragging) {
            // Rebuilds the row geometry used by clickSetting: the row starts at r[0] + 8 with
            // width r[2] - r[0] - 16, and the color square starts 16 below that row's top.
            if (s.type == Setting.Type.NUM) dragNum(s, mx, r[0] + 8 + 9, r[0] + 8 + (r[2] - r[0]) - 16 - 2);
            else dragColor(s, mx, my, r[0] + 8 + 9, y + 16, (r[2] - r[0]) - 16 - 9);
         }
         y += rowHeight(s);
      }
      return true;
   }

   @Override
   public boolean method_25406(class_11909 click) {
      // Releasing any button ends any drag and the square or hue mode.
      dragging = null; colorDrag = 0;
      return super.method_25406(click);
   }

   @Override
   public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
      // Each wheel step moves 28 units; the target is clamped on the next frame, and the wheel
      // does nothing while the popup is open.
      if (popup == null) scrollTarget -= (float) verticalAmount * 28;
      return true;
   }

   @Override
   public boolean method_25404(class_11908 input) {
      int key = input.comp_4795();
      if (editing != null) {
         // While a text row is being edited every key is consumed: backspace removes the last
         // character, enter or escape ends the edit.
         if (key == GLFW.GLFW_KEY_BACKSPACE && !editing.str.isEmpty()) {
            editing.str = editing.str.substring(0, editing.str.length() - 1);
            Modules.markDirty();
         } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_ESCAPE) editing = null;
         return true;
      }
      if (searchFocus) {
         if (key == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) search = search.substring(0, search.length() - 1);
         else if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER) { searchFocus = false; }
         // Any key while searching resets the scroll, since the result list may have changed.
         scrollTarget = 0;
         return true;
      }
      // With the popup open, escape closes only the popup; a second press reaches the next line
      // and closes the screen.
      if (key == GLFW.GLFW_KEY_ESCAPE && popup != null) { closePopup(); return true; }
      if (key == Modules.guiKey || key == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
      return super.method_25404(input);
   }

   @Override
   public boolean method_25400(class_11905 input) {
      if (!input.method_74227()) return false; // only care about printable characters
      // Built from the code point, so characters outside the basic plane become a full surrogate
      // pair.
      String ch = new String(Character.toChars(input.comp_4793()));
      if (editing != null) {
         // Text values and the search query are both capped at 24 characters; further typing is
         // consumed and ignored.
         if (editing.str.length() < 24) { editing.str += ch; Modules.markDirty(); }
         return true;
      }
      if (searchFocus) {
         if (search.length() < 24) search += ch;
         scrollTarget = 0;
         return true;
      }
      return false;
   }

   @Override
   public void method_25419() {
      // The scroll target is saved before closing so reopening this category restores it.
      scrollMem.put(category, scrollTarget);
      Modules.markDirty();
      super.method_25419();
   }
}
