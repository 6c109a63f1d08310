/*
 * Creates SQLAda implementations. With no class name given it reads the system property
 * br.gov.tordetra.sqladaj.className and falls back to SQLAdaSocketImpl when the property is unset or
 * empty. Otherwise it loads the named class by reflection and calls its no-argument constructor.
 */
package br.gov.tordetra.sqladaj;

/**
 * 
 * Obtencao de uma implementacao entre as diferentes implementacoes
 * do SQLAda. 
 * 
 */
public class SQLAdaFactory
{
    private static final String FACTORY_CLASS_PROPERTY = "br.gov.tordetra.sqladaj.className";

    private SQLAdaFactory()
    {}

    public static SQLAda getInstance() throws SQLAdaException
    {
        String className = System.getProperty( FACTORY_CLASS_PROPERTY );

        if ( className == null || className.length() == 0 )
            return new SQLAdaSocketImpl();
        return getInstance( className );
    }

    public static SQLAda getInstance( String className ) throws SQLAdaException
    {
        try
        {
            Class<?> sqladaClass = Class.forName( className );

            if ( !SQLAda.class.isAssignableFrom( sqladaClass ) )
            {
                throw new SQLAdaException( SQLAdaErrorEnum.SSA616,
                                           "A classe precisa implementar a interface "
                                                   + SQLAda.class.getName() );
            }

            return (SQLAda) sqladaClass.newInstance();

        }
        catch( Exception e )
        {
            // This also catches the SQLAdaException thrown above for a class that does not
            // implement SQLAda, so callers get every failure as SSA616 wrapping the original
            // exception.
            throw new SQLAdaException( SQLAdaErrorEnum.SSA616, e );
        }
    }
}
