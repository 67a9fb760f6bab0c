package app.d2d;

/** Takes one message that the peer phone sent during a D2D transfer (its JSON data). */
public interface BlockNumberViewModel {
    void onMessage(String data);
}
