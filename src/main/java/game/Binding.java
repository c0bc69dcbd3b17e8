package game;

// Depinde de: BaseNode, ParticleField, Dimension

final class Binding extends BaseNode {
    Binding(ParticleField particleField, Dimension dimension, int i, int j) {}
}
