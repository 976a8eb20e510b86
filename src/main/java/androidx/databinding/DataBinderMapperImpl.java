package androidx.databinding;

/**
 * The mapper the data binding compiler generates for the app (DataBindingUtil creates it): the
 * app's own mapper, which holds its layouts and names the library mappers it needs. The app's
 * mapper is added by name, so it is loaded when a layout is first looked up.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.renralin.appsol.expensemanager.DataBinderMapperImpl");
    }
}
