package midatix.github.com.base_libs.res;

/**
 * Exposes a counted set of BaseRes items, fetched by position.
 */
public interface ResProvider {
    int getCount();
    BaseRes getResAt(int pos);
}
