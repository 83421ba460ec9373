/*
 * Describes how carousel items are spaced, as one of two immutable value variants: a fixed
 * distance between item centres, or an item spacing paired with a cap on visible items. Both
 * variants compare by their field values, so separate instances with equal settings are
 * interchangeable in equality checks and as map keys.
 */
package app.carousel.layout;

public interface CarouselSpacing {

    final class DefaultSpacing implements CarouselSpacing {
        private final float spacing;

        public DefaultSpacing(float spaceBetweenCenters) {
            spacing = spaceBetweenCenters;
        }

        public final float getSpacing() {
            return spacing;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof DefaultSpacing)) {
                return false;
            }
            DefaultSpacing that = (DefaultSpacing) other;
            // Float.compare, unlike ==, treats two NaN spacings as equal and 0.0f as different
            // from -0.0f, which keeps equals consistent with Float.hashCode.
            return Float.compare(spacing, that.spacing) == 0;
        }

        @Override
        public int hashCode() {
            return Float.hashCode(spacing);
        }

        @Override
        public String toString() {
            return "Default(spaceBetweenCenters=" + spacing + ")";
        }
    }

    final class StretchSpacing implements CarouselSpacing {
        private final float itemSpacing;
        private final int maxVisibleItems;

        public StretchSpacing(float itemSpacing, int maxVisibleItems) {
            this.itemSpacing = itemSpacing;
            this.maxVisibleItems = maxVisibleItems;
        }

        public final float getItemSpacing() {
            return itemSpacing;
        }

        public final int getMaxVisibleItems() {
            return maxVisibleItems;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof StretchSpacing)) {
                return false;
            }
            StretchSpacing that = (StretchSpacing) other;
            if (Float.compare(itemSpacing, that.itemSpacing) != 0) {
                return false;
            }
            return maxVisibleItems == that.maxVisibleItems;
        }

        @Override
        public int hashCode() {
            // Combines both fields with the multiplier 31, so two settings with the same spacing
            // but different item caps differ by 31-free offsets, e.g. caps 3 and 4 differ by
            // exactly 1.
            return Float.hashCode(itemSpacing) * 31 + Integer.hashCode(maxVisibleItems);
        }

        @Override
        public String toString() {
            return "Stretch(itemSpacing=" + itemSpacing + ", maxVisibleItems="
                    + maxVisibleItems + ")";
        }
    }
}
