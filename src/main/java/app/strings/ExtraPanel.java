package app.strings;

final class ExtraPanel extends Menu {

    ExtraPanel(ParticleEffect particleEffect, Point2 point, int u, int v) {
    }

}
