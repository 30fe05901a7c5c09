// Stand-in server part: the version string, game.zip and patch.jar (version.example, update.example).
package standin;

final class LaunchApi {
    private LaunchApi() {
    }

    static void register() {
    }
}
