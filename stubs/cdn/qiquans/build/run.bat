cd /d %~dp0
start javaw -cp "lib/*" com.torbero.projectname.Bootstrap
