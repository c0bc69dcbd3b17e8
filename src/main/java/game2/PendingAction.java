/*
 * Action subclass whose constructor ignores every argument it receives.
 */
package game2;

final class PendingAction extends Action {
    PendingAction(EffectLayer layer, Point point, int first, int second) {
    }
}
