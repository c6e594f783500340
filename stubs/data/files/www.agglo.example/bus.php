<!DOCTYPE html>
<html lang="fr"><head><meta charset="utf-8"><title>Bus de l'agglomération</title></head>
<body><h1>Bus de l'agglomération</h1>
<p>Plans et horaires des lignes de bus.</p>
</body></html>
