/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package ralvetec.app;

public final /* synthetic */ class BackupReminderReceiver$$ExternalSyntheticApiModelOutline0 {
}
