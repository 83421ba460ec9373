/*
 * Room entity with no fields and so no declared columns.
 */
package app.usage.data;

import androidx.room.Entity;

@Entity
public class PlaceholderEntity {
}
