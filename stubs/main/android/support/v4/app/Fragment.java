// Stand-in for the support library's Fragment: Glide 3.7.0 links against it; nothing here extends it.
package android.support.v4.app;

public class Fragment {
}
